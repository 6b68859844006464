package unnamed;

/**
 * a challenge or a challenge result as the community server sends it,
 * or its answer to a level request (code, level, message).
 */
public final class ChallengeInfo {
	/**
	 * The first five fields fill a challenge line; code, level and message a level answer.
	 */
	public String id;
	/** 0 a challenge between players, 5 an open one. */
	public int type;
	public String challengerUid;
	public String levelId;
	public String description;
	public String code;
	public String level;
	public String message;
}
