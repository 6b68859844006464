package unnamed;

/**
 * the challenge whose details would be shown.
 */
public final class SelectedChallenge {
	public static ChallengeInfo challenge;
}
