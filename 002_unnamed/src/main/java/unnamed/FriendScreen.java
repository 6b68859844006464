/*
 * Shows the player's friends and incoming friend requests as two paged lists under a tab bar, with
 * an add-friend button above them. The constructor loads the first friend page synchronously
 * through GameData and builds the friend list; request data is fetched only when its tab is first
 * opened. update moves key focus among the button, the tabs and the visible list, using
 * addButton.confirming and the selectable flags as the focus state. handleEvent acts on
 * activations by switching lists, paging, changing screen or opening dialogs. Reloads go through
 * threads given this screen, and the static helpers at the end reach its private paging state.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;

public final class FriendScreen extends Screen {


    /**
     * Friend paging: pageNo is the page to ask for, and pageCount and shownPage are what GameData
     * last reported. loadFriendData copies shownPage back into pageNo, so the next previous or
     * next step counts from the page actually shown.
     */
    private int pageNo = 1;
    private int pageSize = 10;
    private int pageCount;
    private int shownPage;

    /**
     * Same paging state for the requests tab, filled by fetchRequests.
     */
    private int requestPage = 1;
    private int requestPageSize = 10;
    private int requestPageCount;
    private int requestShownPage;
    
    public ItemList friendList;
    public Vector friends;
    public ItemList requestList;
    /**
     * Null until fetchRequests runs; handleEvent tests requestList, not this, to decide whether a
     * fetch is needed.
     */
    private Vector requests;
    private Button addButton;
    private ItemList tabs;
    /**
     * Shadows the inherited contentY: it starts as a copy and is advanced past the button and the
     * tab bar, so both lists are placed at the final value.
     */
    private int contentY;

    /**
     * Public and static, so it outlives this instance and other classes can read it; it is set
     * before the delete and ignore dialogs are shown.
     */
    public static FriendInfo selectedFriend = null;

    public FriendScreen() {
        title = "好友";
        screenType = 2;
        // Must run before buildFriendList, which iterates friends.
        loadFriendData();
        font = Draw.defaultFont;
        // Vertical layout is a 2px gap, the 21px button, a 2px gap and the 25px tab bar. For
        // example, an inherited contentY of 30 puts the button at 32, the tabs at 55 and the list
        // at 80.
        contentY = super.contentY;
        contentY += 2;

        addButton = new Button("添加好友", Draw.boldFont, Draw.boldFont.stringWidth("添加好友"));
        addButton.x = contentX + (contentWidth - addButton.width) / 2;
        addButton.y = contentY;
        addButton.height = 21;
        // The button starts unfocused; focus begins on the tab bar.
        addButton.confirming = false;
        addButton.style = 1;
        addButton.font = Draw.boldFont;
        addComponent(addButton);
        contentY += addButton.height;

        contentY += 2;


        tabs = createTabBar("好友列表", "好友请求", contentX, contentY, contentWidth, 25, 6);
        tabs.selectable = true;
        tabs.selectFirst();
        contentY += 25;
        buildFriendList();
        addComponent(friendList);
        // Even with the list added, focus stays on the tabs until DOWN is pressed.
        friendList.selectable = false;
    }

    /**
     * Fetches the page named by pageNo synchronously; GameData returns the friends and leaves the
     * page totals in its static fields.
     */
    private void loadFriendData() {
        friends = GameData.loadFriends(pageNo, pageSize);
        pageCount = GameData.friendPageCount;
        shownPage = GameData.friendPage;
        pageNo = shownPage;
    }

    /**
     * Focus is on exactly one of the button (addButton.confirming), the tabs (tabs.selectable) or
     * a list (its selectable flag). Each branch passes keys only to the focused part and flips the
     * flags to move focus.
     */
    public final void update() {
        super.update();

        if (addButton.confirming) {
            switch (Input.keyAction) {
            case Canvas.DOWN:
                addButton.confirming = false;
                tabs.selectable = true;
                break;
            case Canvas.FIRE:
                addButton.update();
                break;
            }
        } else if (tabs.selectable) {
            // The tabs process the key before UP or DOWN move focus away from them.
            tabs.update();
            switch (Input.keyAction) {
            case Canvas.UP:
                addButton.confirming = true;
                tabs.selectable = false;
                break;
            case Canvas.DOWN:
                // DOWN enters the list belonging to the current tab and selects its first row.
                if (tabs.selIdx == 0) {
                    addButton.confirming = false;
                    tabs.selectable = false;
                    friendList.selectable = true;
                    friendList.selectFirst();
                } else if (tabs.selIdx == 1) {
                    addButton.confirming = false;
                    tabs.selectable = false;
                    requestList.selectable = true;
                    requestList.selectFirst();
                }
                break;
            }
        } else {
            if (friendList != null && friendList.selectable) {
                // UP leaves the list only from the first row or from an empty list. The row's
                // inner action list is deactivated, and selIdx is set to -1 so no row stays
                // highlighted; the view then scrolls to match.
                if (Input.keyAction == Canvas.UP && (friendList.selIdx == 0 || friendList.items.size() == 0)) {
                    tabs.selectable = true;
                    friendList.selectable = false;
                    ((ItemGroup) friendList.getSelectedItem()).list.selectable = false;
                    friendList.selIdx = -1;
                    friendList.scrollToSelected();
                } else {
                    friendList.update();
                }
            } else if (requestList != null && requestList.selectable) {
                // Same exit rule as the friend list.
                if (Input.keyAction == Canvas.UP && (requestList.selIdx == 0 || requestList.items.size() == 0)) {
                    tabs.selectable = true;
                    requestList.selectable = false;
                    ((ItemGroup) requestList.getSelectedItem()).list.selectable = false;
                    requestList.selIdx = -1;
                    requestList.scrollToSelected();
                } else {
                    requestList.update();
                }
            }
        }
    }

    /**
     * Reacts to activations from the button, the tab bar and the two lists after the base class
     * has seen them.
     */
    public final void handleEvent(Object source, int type) {
        super.handleEvent(source, type);
        if (source == addButton) {
            GameData.canvas.nextScreen = 52;
        } else if (source == tabs) {
            // Friend tab: both lists are removed and the friend list is rebuilt from the friends
            // already loaded, without a fetch; focus stays on the tabs.
            if (tabs.selIdx == 0) {
                components.removeElement(requestList);
                components.removeElement(friendList);

                buildFriendList();
                components.addElement(friendList);
                friendList.selectable = false;
                if (requestList != null) {
                    requestList.selectable = false;
                }
                return;
            } else if (tabs.selIdx == 1) {
                // The first visit to the request tab has no data, so a fetch starts instead of a
                // build; later visits rebuild from the cached requests.
                if (requestList == null) {
                    reloadRequests();
                } else {
                    components.removeElement(friendList);
                    components.removeElement(requestList);
                    buildRequestList();
                    components.addElement(requestList);
                    friendList.selectable = false;
                    requestList.selectable = false;
                }
            }
        } else if (source == friendList) {
            ItemGroup group;
            Item item = friendList.getSelectedItem();
            // Type 0 items are friend rows from buildFriendList, so friendList.selIdx also indexes
            // friends. The row's inner list index picks the action in the order it was appended: 0
            // send message, 1 view, 2 delete.
            switch (item.type) {
            case 0:
                selectedFriend = (FriendInfo) friends.elementAt(friendList.selIdx);

                if ((group = (ItemGroup) friendList.getSelectedItem()).list.selIdx == 0) {
                    Profile.friend = (FriendInfo) friends.elementAt(friendList.selIdx);
                    GameData.canvas.nextScreen = 9;
                    break;
                } else if (group.list.selIdx == 1) {
                	Draw.log("...............xiang xi ye............");
                    DetailPage.friend = (FriendInfo) friends.elementAt(friendList.selIdx);
                    DetailPage.title = "好友首页";
                    GameData.canvas.nextScreen = 111;
                    Draw.log("...............xiang xi ye............");
                    break;
                } else if (group.list.selIdx == 2) {
                    selectedFriend = (FriendInfo) friends.elementAt(friendList.selIdx);
                    ConfirmDialog2 dialog = new ConfirmDialog2(this);
                    dialog.setMessage("确认删除?");
                    // The dialog goes into slot 1 of GameData.dialogs, and selectedFriend holds
                    // its target.
                    GameData.dialogs[1] = dialog;
                    break;
                } else {
                    break;
                }
            // Type 1 items are paging controls. When the selected entry's text is "上一页" the
            // previous page is loaded, otherwise the next; the page number changes before the
            // reload reads it.
            case 1:
                if ((group = (ItemGroup) item).list.selIdx != -1) {
                    if (((Item) group.list.selectableItems.elementAt(group.list.selIdx)).text.equals("上一页")) {
                    	Draw.log("...prePage");
						pageNo--;
						reloadFriends();
						break;
					} else {
						Draw.log("...nextPage");
						pageNo++;
						reloadFriends();
						break;
					}
                }
            // A paging item with nothing selected falls through to here and does nothing.
            default:
                break;
            }
            
        } else if (source == requestList) {
            ItemGroup group;
            Item item = requestList.getSelectedItem();
            // Request rows have two actions: 0 accepts the request and refetches, and 1 asks for
            // confirmation before ignoring.
            switch (item.type) {
            case 0:
                selectedFriend = (FriendInfo) requests.elementAt(requestList.selIdx);

                if ((group = (ItemGroup) requestList.getSelectedItem()).list.selIdx == 0) {
                    GameData.acceptRequest(selectedFriend.id);
                    reloadRequests();
                } else if (group.list.selIdx == 1) {
                    IgnoreDialog dialog = new IgnoreDialog(this);
                    dialog.setMessage("确认忽略?");
                    GameData.dialogs[1] = dialog;
                }
                break;
            // Paging for requests works as for friends, but uses requestPage.
            case 1:
                if ((group = (ItemGroup) item).list.selIdx != -1) {
                    if (((Item) group.list.selectableItems.elementAt(group.list.selIdx)).text.equals("上一页")) {
                    	Draw.log("...prePage");
						requestPage--;
						reloadRequests();
						break;
					} else {
						Draw.log("...nextPage");
						requestPage++;
						reloadRequests();
						break;
					}
                }
            default:
                break;
            }
        }
    }

   
	/**
	 * Rebuilds friendList from scratch out of friends: one ItemGroup per friend, each wrapping a
	 * WrappedItemList with the name, the region and three action entries.
	 */
	public final void buildFriendList() {
        friendList = new ListContainer();
        friendList.setWidth(contentWidth);
        friendList.allowEmpty = true;
        friendList.selectable = false;
        friendList.actionListener = this;
        
        for(int i=0; i<friends.size(); i++) {
        	FriendInfo info= (FriendInfo) friends.elementAt(i);
        	ItemGroup group = new ItemGroup();
        	group.width = friendList.innerWidth;
        	
        	WrappedItemList list = new WrappedItemList();
            list.padRight = 5;
            list.padBottom = 2;
            list.padTop =2;
            list.font = Draw.defaultFont;
            list.clipEnabled = false;
            group.setList(list);
            
            // The name comes first. The region gets x at half the list width, unless the name is
            // at least screenWidth/2 - 10 pixels wide; then it is appended without that position.
            list.appendTextAligned(info.name, 0);
//区号地址
            if(Draw.defaultFont.stringWidth(info.name) >= screenWidth/2 - 10) {
            	list.appendTextAligned(info.regionCode+info.regionName, 0);
            } else {
            	Item addr = list.appendAligned(info.regionCode+info.regionName, 0);
            	addr.x = friendList.innerWidth/2;
            }
            
            
            
//            发信息item
            Item message = list.appendTextAligned("发信息", 0x59a9de);
            // Only entries added to selectableItems can be chosen, and their order here fixes the
            // indexes handleEvent tests.
            list.selectableItems.addElement(message);
//            查看item
            Item view = new Item(0x59a9de, "查看", list.font);
            
            // View and delete are placed after the last item, with an extra gap of 5px when
            // screenWidth is below 200 and 10px otherwise.
            list.placeAfterLast(view);
            if(screenWidth<200) {
        		view.x = view.x+5;
        	} else {
        		view.x = view.x+10;
        	}
            
            list.selectableItems.addElement(list.items.lastElement());
            
            //删除item
            Item delete = new Item(0x59a9de, "删除", list.font);
            list.placeAfterLast(delete);
            if(screenWidth<200) {
        		delete.x = delete.x+5;
        	} else {
        		delete.x = delete.x+10;
        	}
            
            list.selectableItems.addElement(list.items.lastElement());
            
            
            
            // The row's actions stay inactive until the row is entered, but the first action is
            // preselected.
            list.selectable = false;
            
            
            list.selectIndex(0);
        	
            group.setList(list);
            friendList.addItem(group);
            
            group.setList(list);
        }
        
        
        
        // An empty page gets a single placeholder row sized with screenWidth/40; otherwise
        // layoutList receives the reported page count and page.
        if (friends.size() == 0) {
            friendList.addItem(Draw.createEmptyItem(friendList.innerWidth, (byte) (screenWidth / 40)));
        } else {
    		Draw.layoutList(friendList, screenWidth, pageCount, shownPage);
        }

        // The list spans from this screen's advanced contentY down to contentHeight + BAR.
        friendList.setBounds(contentX, contentY, contentWidth, contentHeight + BAR - contentY);
        friendList.selectable = false;
    }

    /**
     * Builds requestList the same way from requests, with two actions per row: accept at index 0,
     * and refuse at index 1 placed at half the list width. The region here is always placed at
     * half width.
     */
    public final void buildRequestList() {
        requestList = new ListContainer();
        requestList.setWidth(contentWidth);
        requestList.allowEmpty = true;
        requestList.selectable = false;
        requestList.actionListener = this;
        
        for (int m = 0; m < requests.size(); m++) {
            FriendInfo request = (FriendInfo) requests.elementAt(m);
            ItemGroup group = new ItemGroup();
            group.width = friendList.innerWidth;
            WrappedItemList list = new WrappedItemList();
            list.padRight = 5;
            list.padBottom = 2;
            list.padTop = 2;
            list.font = Draw.defaultFont;
            list.clipEnabled = false;
            group.setList(list);
            list.appendTextAligned(request.name, 0);

            Item addr = list.appendAligned(new StringBuffer().append(request.regionCode).append(request.regionName).toString(), 0);
            addr.x = friendList.innerWidth / 2;

//          button1
            Item accept = list.appendTextAligned("添加", 0x59a9de);
            list.selectableItems.addElement(accept);
//            button2
            Item refuse = new Item(0x59a9de, "拒绝", list.font);
            list.placeAfterLast(refuse);
            refuse.x = requestList.innerWidth / 2;
            list.selectableItems.addElement(list.items.lastElement());

            list.selectable = false;
            list.selectIndex(0);
            group.setList(list);

            requestList.addItem(group);
            group.setList(list);
        }
        
        if (requests.size() == 0) {
            requestList.addItem(Draw.createEmptyItem(requestList.innerWidth, (byte) (screenWidth / 40)));
        } else {
            Draw.layoutList(requestList, screenWidth, requestPageCount, requestShownPage);
        }

        requestList.setBounds(contentX, contentY, contentWidth, contentHeight + BAR - contentY);
        requestList.selectable = false;
    }
    

    /**
     * Shows the loading indicator and hands this screen to a background thread for the refetch.
     */
    private void reloadFriends() {
        GameData.showLoading();
        new RefreshThread(this).start();
    }

    private void reloadRequests() {
        GameData.showLoading();
        new ChallengeRefreshThread(this).start();
    }
 
    public final void onBack() {
        GameData.canvas.nextScreen = 0;
    }
    
    //刷新好友数据
    static void refreshFriendData(FriendScreen screen) {
    	// Static access to the private loader; it fetches whatever pageNo currently holds.
    	screen.loadFriendData();
    }
    
    //抓取好友请求
    static void fetchRequests(FriendScreen screen) {
    	// Fetches requestPage and records the totals GameData reports, then adopts the reported
    	// page as the next request page.
    	screen.requests = GameData.loadRequests(screen.requestPage, screen.requestPageSize);
        screen.requestPageCount = GameData.friendPageCount;
        screen.requestShownPage = GameData.friendPage;

        screen.requestPage = screen.requestShownPage;
    }
    
    //删除好友记录
    static void removeFriend(FriendScreen screen, FriendInfo info) {
    	// Deletes the record by id, then calls reloadRequests, which shows loading and starts a
    	// thread.
    	GameData.deleteFriendRecord(info.id);
        screen.reloadRequests();
    }
}
