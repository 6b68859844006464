/*
 * Shows a paged list of challenges under a start-challenge button, two stat labels and a two-tab
 * bar. The tabs switch between the challenge list and a friends' entries list, which share the
 * same area below the tabs. Focus moves through three levels: the start button, the tab bar and
 * the active list. These are tracked by startButton.confirming and the selectable flags, and
 * update checks them in that order. Actions chosen in handleEvent load a level, open screen 112
 * with the chosen entry, delete a challenge or change page. After each fetch the page count and
 * page come back from GameData's challengePageCount and challengePage.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;

public final class ChallengeScreen extends Screen {

    /**
     * One-based page to request; loadChallengeData overwrites it with the page GameData reports,
     * so it follows the page actually shown.
     */
    private int pageIndex = 1;
    private int pageSize = 10;
    private int pageCount;
    private int shownPage;
    /**
     * Friend-tab counterparts of the challenge paging fields, kept separately so each tab
     * remembers its own page.
     */
    private int friendPageIndex = 1;
    private int friendPageSize = 10;
    private int friendPageCount;
    private int friendShownPage;
    /**
     * ChallengeInfo entries of the current page, in the same order as the groups added to
     * challengerList, so challengerList.selIdx indexes this vector directly.
     */
    private Vector challengers;
    /**
     * ChallengeInfo entries for the friends tab, indexed by friendList.selIdx the same way.
     */
    private Vector friendEntries;
    private String winRate = "";
    private String honorPoints = "";
    public ItemList challengerList;
    /**
     * Stays null until the friends tab is first opened, which is why update and handleEvent test
     * it before use; both lists are replaced by new containers on every rebuild.
     */
    public ItemList friendList;
    private Button startButton;
    private ItemList tabBar;
    /**
     * Running y for the vertical layout; after the constructor it marks the top of the list area,
     * and both list builders use it for their bounds.
     */
    private int cursorY;

    public ChallengeScreen() {
        this.title = "\u6311\u6218";
        this.screenType = 2;
        // Only elements 2 and 3 of the returned array are used here.
        String[] strings = GameData.loadChallengeStrings();
        this.winRate = strings[2];
        this.honorPoints = strings[3];
        // Fetches the first page on the constructing thread, so challengers is filled before
        // buildChallengerList runs below.
        this.loadChallengeData();
        this.font = Draw.defaultFont;
        this.cursorY = this.contentY;
        this.cursorY += 2;
        this.startButton = new Button("\u53d1\u8d77\u6311\u6218", Draw.textFont, Draw.textFont.stringWidth("\u53d1\u8d77\u6311\u6218"));
        this.startButton.style = 1;
        // Centred horizontally: the button is as wide as its label's text and the leftover content
        // width is split evenly on both sides.
        this.startButton.x = this.contentX + (this.contentWidth - this.startButton.width) / 2;
        this.startButton.y = this.cursorY;
        this.startButton.height = 21;
        // confirming doubles as the flag that the start button holds focus; it starts cleared so
        // the tab bar gets focus first.
        this.startButton.confirming = false;
        this.addComponent(this.startButton);
        this.cursorY += this.startButton.height;
        this.cursorY += 2;
        Item winRateItem = new Item(0, new StringBuffer("\u80dc\u7387:").append(this.winRate).toString(), Draw.defaultFont);
        Item honorItem = new Item(0, new StringBuffer("\u8363\u8a89\u70b9\u6570:").append(this.honorPoints).toString(), Draw.defaultFont);
        winRateItem.x = this.contentX + 6;
        winRateItem.y = this.cursorY;
        // Right-aligned so the honor label's right edge sits 6 pixels inside the content area,
        // mirroring the 6-pixel left inset of the win-rate label.
        honorItem.x = this.contentX + this.contentWidth - honorItem.width - 6;
        honorItem.y = this.cursorY;
        this.addComponent(winRateItem);
        this.addComponent(honorItem);
        this.cursorY += winRateItem.height;
        this.cursorY += 2;
        // Tab index 0 shows challenges and index 1 the friends list; the bar is 25 pixels tall,
        // matching the cursor advance below.
        this.tabBar = this.createTabBar("\u7ade\u6280\u573a", "\u67e5\u770b\u6218\u679c", this.contentX, this.cursorY, this.contentWidth, 25, 6);
        this.tabBar.selectable = true;
        this.tabBar.selectFirst();
        this.cursorY += 25;
        this.buildChallengerList();
        this.addComponent(this.challengerList);
        this.startButton.confirming = false;
        // The list is added but not focusable until DOWN is pressed on tab 0.
        this.challengerList.selectable = false;
    }

    private void loadChallengeData() {
        this.challengers = GameData.fetchChallenges(this.pageIndex, this.pageSize);
        this.pageCount = GameData.challengePageCount;
        this.shownPage = GameData.challengePage;
        // Adopts the page GameData reports; e.g. if page 3 was requested and challengePage comes
        // back as 2, later previous/next steps start from 2.
        this.pageIndex = this.shownPage;
    }

    public final void update() {
        super.update();
        // Start button has focus
        if (this.startButton.confirming) {
            // While the button has focus only DOWN (back to the tab bar) and FIRE (press) act;
            // every key returns here, so the lower levels never see it.
            switch (Input.keyAction) {
                case Canvas.DOWN:
                    this.startButton.confirming = false;
                    this.tabBar.selectable = true;
                    return;
                case Canvas.FIRE:
                    this.startButton.update();
                    return;
                default:
                    return;
            }
        }

        // Handle tab bar active
        if (this.tabBar.selectable) {
            // The tab bar gets every key first, so it can change tabs; UP and DOWN then move focus
            // out of it.
            this.tabBar.update();
            switch (Input.keyAction) {
                case Canvas.UP:
                    // Move focus to the start button
                    this.startButton.confirming = true;
                    this.tabBar.selectable = false;
                    return;
                case Canvas.DOWN:
                    // Tab selection
                    if (this.tabBar.selIdx == 0) {
                        this.startButton.confirming = false;
                        this.tabBar.selectable = false;
                        // DOWN enters the list that belongs to the current tab and selects its
                        // first row.
                        this.challengerList.selectable = true;
                        this.challengerList.selectFirst();
                        return;
                    }
                    if (this.tabBar.selIdx == 1) {
                        this.startButton.confirming = false;
                        this.tabBar.selectable = false;
                        this.friendList.selectable = true;
                        this.friendList.selectFirst();
                        return;
                    }
                    return;
                default:
                    return;
            }
        }

        // Handle challenger list active
        if (this.challengerList != null && this.challengerList.selectable) {
            if (Input.keyAction == Canvas.UP) {
                // UP on the first row, or on an empty list, hands focus back to the tab bar
                // instead of scrolling; the row's inner action list is made unselectable and
                // selIdx set to -1 so no row stays highlighted.
                if (this.challengerList.selIdx == 0 || this.challengerList.items.size() == 0) {
                    this.tabBar.selectable = true;
                    this.challengerList.selectable = false;
                    ItemGroup group = (ItemGroup) this.challengerList.getSelectedItem();
                    group.list.selectable = false;
                    this.challengerList.selIdx = -1;
                    this.challengerList.scrollToSelected();
                    return;
                }
            }
            // Any other key, including UP below the first row, goes to the list itself.
            this.challengerList.update();
            return;
        }

        // Handle friend list active
        if (this.friendList != null && this.friendList.selectable) {
            // Same rule as the challenger list, written inverted: keys other than UP, and UP below
            // the first row of a non-empty list, go to the list.
            if (Input.keyAction != Canvas.UP) {
                this.friendList.update();
                return;
            }
            if (this.friendList.selIdx != 0 && this.friendList.items.size() != 0) {
                this.friendList.update();
                return;
            }
            // UP at the top returns focus to the tab bar and clears the row selection.
            this.tabBar.selectable = true;
            this.friendList.selectable = false;
            ItemGroup group = (ItemGroup) this.friendList.getSelectedItem();
            group.list.selectable = false;
            this.friendList.selIdx = -1;
            this.friendList.scrollToSelected();
        }
    }

    public final void handleEvent(Object source, int type) {
        super.handleEvent(source, type);

        if (source == this.startButton) {
            // Only records the requested screen id; nothing else on this screen changes here.
            GameData.canvas.nextScreen = 1;
            return;
        }

        if (source == this.tabBar) {
            // Tab 0 rebuilds the challenger list from the cached challengers vector without
            // refetching; both lists are removed first so only one of them sits in components.
            if (this.tabBar.selIdx == 0) {
                this.components.removeElement(this.friendList);
                this.components.removeElement(this.challengerList);
                this.buildChallengerList();
                this.components.addElement(this.challengerList);
                this.challengerList.selectable = false;
                if (this.friendList != null) {
                    this.friendList.selectable = false;
                }
                return;
            }

            if (this.tabBar.selIdx != 1) {
                return;
            }

            // The friends tab loads lazily: on the first visit there is no list yet, so a
            // background reload is started and this event returns without adding anything.
            if (this.friendList == null) {
                this.reloadFriendPage();
                return;
            }

            // Later visits rebuild from the cached friendEntries without refetching, with no row
            // selected until DOWN is pressed.
            this.components.removeElement(this.challengerList);
            this.components.removeElement(this.friendList);
            this.buildFriendList();
            this.components.addElement(this.friendList);
            if (this.challengerList != null) {
                this.challengerList.selectable = false;
            }
            this.friendList.selectable = false;
            this.friendList.selectIndex(-1);
            return;
        }

        if (source == this.challengerList) {
            Item selectedItem = this.challengerList.getSelectedItem();
            // Type 0 marks a challenge group and type 1 the pagination group, as the cases below
            // treat them.
            switch (selectedItem.type) {
                case 0:
                    // Challenger item selected
                    ItemGroup group = (ItemGroup) this.challengerList.getSelectedItem();
                    // Valid because groups were added in challengers order, so the outer list
                    // index maps straight into the vector.
                    ChallengeInfo challenge = (ChallengeInfo) this.challengers.elementAt(this.challengerList.selIdx);
                    // The group's inner selIdx picks the action: 0 is the first action item added
                    // in buildChallengerList, 1 the second.
                    if (group.list.selIdx == 0) {
                        // Accept/Continue/Join
                        if (challenge.type == 5) {
                            // Types 5 and 0 take the same path: prepareLevel runs first, then the
                            // challenge id and level id are recorded in GameData before the level
                            // id goes to the level loader.
                            GameData.currentChallengeId = challenge.id;
                            GameData.prepareLevel();
                            String levelId = challenge.levelId;
                            GameData.currentLevelId = levelId;
                            Draw.log(new StringBuffer("....................levelId:").append(levelId).toString());
                            GameData.levelLoader.load(levelId);
                            return;
                        }
                        if (challenge.type == 0) {
                            GameData.currentChallengeId = challenge.id;
                            GameData.prepareLevel();
                            String levelId = challenge.levelId;
                            GameData.currentLevelId = levelId;
                            Draw.log(new StringBuffer("....................levelId:").append(levelId).toString());
                            GameData.levelLoader.load(levelId);
                            return;
                        }
                        // Other types carry no action items, so nothing happens.
                        return;
                    }
                    if (group.list.selIdx == 1) {
                        // View, delete or decline
                        Draw.log("...............xiang xi ye............");
                        if (challenge.type == 5) {
                            Draw.log("this is  challengerType55555555555555555");
                            // Opens screen 112, passing the chosen challenge through the static
                            // SelectedChallenge.challenge rather than a parameter.
                            SelectedChallenge.challenge = challenge;
                            GameData.canvas.nextScreen = 112;
                            return;
                        }
                        if (challenge.type == 0) {
                            // Deletes through GameData, then removes the same index from both the
                            // vector and the list so the two stay aligned.
                            GameData.deleteChallenge(challenge.id);
                            this.challengers.removeElementAt(this.challengerList.selIdx);
                            this.challengerList.removeSelected();
                            if (this.challengers.size() != 0) {
                                return;
                            }
                            // When the last row of a page goes, the screen steps back one page
                            // unless already on page 1, refetches on this thread and rebuilds;
                            // e.g. deleting the only challenge on page 3 reloads page 2 and
                            // focuses its first row.
                            if (this.pageIndex > 1) {
                                this.pageIndex--;
                            }
                            this.loadChallengeData();
                            this.components.removeElement(this.challengerList);
                            this.buildChallengerList();
                            this.addComponent(this.challengerList);
                            this.challengerList.selectIndex(0);
                            this.challengerList.selectable = true;
                        }
                        return;
                    }
                    return;
                case 1:
                    // Pagination
                    ItemGroup paginationGroup = (ItemGroup) selectedItem;
                    Item currentItem = (Item) paginationGroup.list.selectableItems.elementAt(paginationGroup.list.selIdx);
                    if (paginationGroup.list.selIdx == -1) {
                        return;
                    }
                    // Compared against the previous-page label, as the log line shows; any other
                    // pagination item counts as next page. pageIndex is only stepped here, and the
                    // reload replaces it with the page GameData reports.
                    if (currentItem.text.equals("\u4e0a\u4e00\u9875")) {
                        Draw.log("...prePage");
                        this.pageIndex--;
                        this.reloadPage();
                        return;
                    }
                    Draw.log("...nextPage");
                    this.pageIndex++;
                    this.reloadPage();
                    return;
                default:
                    return;
            }
        }

        if (source == this.friendList) {
            Item selectedFriendItem = this.friendList.getSelectedItem();
            switch (selectedFriendItem.type) {
                case 0:
                    // Friend item selected
                    ChallengeInfo entry = (ChallengeInfo) this.friendEntries.elementAt(this.friendList.selIdx);
                    // Other entry types have no action and the event is ignored.
                    if (entry.type == 5) {
                        SelectedChallenge.challenge = entry;
                        GameData.canvas.nextScreen = 112;
                    }
                    return;
                case 1:
                    // Pagination
                    ItemGroup paginationGroup = (ItemGroup) selectedFriendItem;
                    Item currentItem = (Item) paginationGroup.list.selectableItems.elementAt(paginationGroup.list.selIdx);
                    if (paginationGroup.list.selIdx == -1) {
                        return;
                    }
                    if (currentItem.text.equals("\u4e0a\u4e00\u9875")) {
                        Draw.log("...prePage");
                        // Same previous/next rule as the challenge pagination, applied to the
                        // friend page counter.
                        this.friendPageIndex--;
                        this.reloadFriendPage();
                        return;
                    }
                    Draw.log("...nextPage");
                    this.friendPageIndex++;
                    this.reloadFriendPage();
                    return;
                default:
                    return;
            }
        }
    }

    public final void buildChallengerList() {
        // Always creates a new container; callers remove the previous one from components before
        // adding the result, or both would be drawn.
        this.challengerList = new ListContainer();
        this.challengerList.setWidth(this.contentWidth);
        this.challengerList.allowEmpty = true;
        this.challengerList.selectable = false;
        this.challengerList.actionListener = this;

        // Each challenge becomes an ItemGroup holding a WrappedItemList: the description wrapped
        // to the inner width, followed by any action items.
        for (int i = 0; i < this.challengers.size(); i++) {
            ChallengeInfo info = (ChallengeInfo) this.challengers.elementAt(i);
            ItemGroup group = new ItemGroup();
            group.width = this.challengerList.innerWidth;
            WrappedItemList wrappedItemList = new WrappedItemList();
            wrappedItemList.padRight = 5;
            wrappedItemList.padBottom = 2;
            wrappedItemList.padTop = 2;
            wrappedItemList.font = Draw.defaultFont;
            wrappedItemList.clipEnabled = false;
            group.setList(wrappedItemList);

            // Build description with actions
            Draw.layoutText(wrappedItemList, info.description, wrappedItemList.innerWidth, 0);
            Draw.log(new StringBuffer("challenge.challengerUid").append(info.challengerUid).toString());
            Draw.log(new StringBuffer("GameData.currentUser.id").append(GameData.currentUser.id).toString());

            switch (info.type) {
            case 0: {

                    String firstAction;
                    String secondAction;
                    
                    // The pair differs by whether the current user issued the challenge, but
                    // handleEvent checks only type and inner index, so both pairs run the same
                    // code.
                    if (info.challengerUid.equals(GameData.currentUser.id)) {
                            firstAction = "继续";
                            secondAction = "删除";
                    } else {
                            firstAction = "应战";
                            secondAction = "拒绝";
                    }
                    
                    Item firstItem = new Item(0x59A9DE, firstAction, wrappedItemList.font);
                    Item secondItem = new Item(0x59A9DE, secondAction, wrappedItemList.font);
                    wrappedItemList.addItem(firstItem);
                    // addItem places the first action, then it is nudged 6 pixels right; the
                    // second is placed after it and nudged 10 pixels, which sets the gap between
                    // them.
                    firstItem.x += 6;
                    wrappedItemList.placeAfterLast(secondItem);
                    secondItem.x += 10;
                    // Order in selectableItems fixes the inner index handleEvent reads: 0 for the
                    // first action, 1 for the second.
                    wrappedItemList.selectableItems.addElement(firstItem);
                    wrappedItemList.selectableItems.addElement(secondItem);
                    
                    break;
            }
            case 5: {
                    Item firstItem = new Item(0x59A9DE, "参加", wrappedItemList.font);
                    Item secondItem = new Item(0x59A9DE, "查看", wrappedItemList.font);
                    wrappedItemList.addItem(firstItem);
                    firstItem.x += 6;
                    wrappedItemList.placeAfterLast(secondItem);
                    secondItem.x += 10;
                    wrappedItemList.selectableItems.addElement(firstItem);
                    wrappedItemList.selectableItems.addElement(secondItem);
                    
                    break;
            }
            }

            // Types other than 0 and 5 reach here with only their description; each inner list
            // starts unselectable with index 0 preselected.
            wrappedItemList.selectable = false;
            wrappedItemList.selectIndex(0);
            group.setList(wrappedItemList);
            this.challengerList.addItem(group);
            group.setList(wrappedItemList);
        }

        // An empty page gets a single placeholder item whose second argument scales with screen
        // width, e.g. 240 / 40 = 6; Draw.layoutList runs only when there are entries.
        if (this.challengers.size() == 0) {
            this.challengerList.addItem(Draw.createEmptyItem(this.challengerList.innerWidth, (byte)(screenWidth / 40)));

        } else {
            Draw.layoutList(this.challengerList, screenWidth, pageCount, this.shownPage);
        }

        // The list fills from cursorY down to contentHeight + BAR; e.g. with contentHeight 280,
        // BAR 20 and cursorY 100 the height is 200.
        this.challengerList.setBounds(this.contentX, this.cursorY, this.contentWidth, this.contentHeight + BAR - this.cursorY);
        this.challengerList.selectable = false;
    }

    public final void buildFriendList() {
        this.friendList = new ListContainer();
        this.friendList.setWidth(this.contentWidth);
        this.friendList.allowEmpty = true;
        this.friendList.selectable = false;
        this.friendList.actionListener = this;

        for (int i = 0; i < this.friendEntries.size(); i++) {
            ChallengeInfo info = (ChallengeInfo) this.friendEntries.elementAt(i);
            ItemGroup group = new ItemGroup();
            // Width is taken from challengerList, which the constructor always builds with the
            // same content width.
            group.width = this.challengerList.innerWidth;
            WrappedItemList wrappedItemList = new WrappedItemList();
            wrappedItemList.padRight = 5;
            wrappedItemList.padBottom = 2;
            wrappedItemList.padTop = 2;
            wrappedItemList.font = Draw.defaultFont;
            wrappedItemList.clipEnabled = false;
            group.setList(wrappedItemList);

            // Build description with actions
            Draw.layoutText(wrappedItemList, info.description, wrappedItemList.innerWidth, 0);

            // Only type 5 entries get an action, a single view item, so selectableItems holds at
            // most one element.
            if (info.type == 5) {
                Item viewItem = new Item(0x59A9DE, "查看", wrappedItemList.font);
                viewItem.x += 6;
                wrappedItemList.addItem(viewItem);
                wrappedItemList.selectableItems.addElement(viewItem);
            }

            wrappedItemList.selectable = false;
            wrappedItemList.selectIndex(0);
            group.setList(wrappedItemList);
            this.friendList.addItem(group);
            group.setList(wrappedItemList);
            this.friendList.actionListener = this;
        }

        if (this.friendEntries.size() == 0) {
            this.friendList.addItem(Draw.createEmptyItem(this.friendList.innerWidth, (byte)(screenWidth / 40)));

        } else {
            // Uses the friend counters, which loadFriendData fills from the same GameData paging
            // fields as the challenge fetch.
            Draw.layoutList(this.friendList, screenWidth, this.friendPageCount, this.friendShownPage);
        }

        this.friendList.setBounds(this.contentX, this.cursorY, this.contentWidth, this.contentHeight + BAR - this.cursorY);
        this.friendList.selectable = false;
    }

    private void reloadPage() {
        // Shows the loading indicator, then hands off to a new ReloadThread; this method returns
        // at once.
        GameData.showLoading();
        new ReloadThread(this).start();
    }

    private void reloadFriendPage() {
        GameData.showLoading();
        new FriendReloadThread(this).start();
    }

    public final void onBack() {
        GameData.canvas.nextScreen = 0;
    }

    /**
     * Lets helper threads in the package run the private loadChallengeData on a given screen.
     */
    static void reload(ChallengeScreen screen) {
        screen.loadChallengeData();
    }

    /**
     * Fetches the current friend page and adopts the page GameData reports, as loadChallengeData
     * does; the count and page come from challengePageCount and challengePage, the fields the
     * challenge fetch also sets.
     */
    static void loadFriendData(ChallengeScreen screen) {
        screen.friendEntries = GameData.fetchFriends(screen.friendPageIndex, screen.friendPageSize);
        screen.friendPageCount = GameData.challengePageCount;
        screen.friendShownPage = GameData.challengePage;
        screen.friendPageIndex = screen.friendShownPage;
    }
}
