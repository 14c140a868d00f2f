/*
 * An activity that lets the user pick friends and send them invitations. onCreate inflates the
 * layout by name, initResource finds views and creates the lists and adapter, and initEvent wires
 * the listeners before BaseActivity's onCreate runs. initData loads the account and requests
 * friends through FriendsLoadListener. It also reads the invite text and image URL from intent
 * extras. invite sends the selected user ids, stores the time of each successful invite in
 * SharedPreferences, and reports the outcome to mHandler by message code. addView and removeView
 * keep listSelectedUser and the strip of selected avatars in step, using the user id as each
 * avatar's tag.
 */
package com.sina.mgp.sdk.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.mgp.android.account.AccountManager;
import com.mgp.android.account.AccountParameter;
import com.sina.mgp.framework.utils.DateUtils;
import com.sina.mgp.framework.utils.Log;
import com.sina.mgp.framework.utils.ScreenUtils;
import com.sina.mgp.sdk.ImageDisplayer;
import com.sina.mgp.sdk.api.AppUserAPI;
import com.sina.mgp.sdk.api.InteractionAPI;
import com.sina.mgp.sdk.api.callback.WeiboListener;
import com.sina.mgp.sdk.statistics.EVENT;
import com.sina.mgp.sdk.statistics.StatClickAgent;
import com.sina.mgp.sdk.widget.SideBar;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * SDK邀请好友页面
 *
 */
public class InviteFriendUI extends BaseActivity {
    
    
    /**
     * The messages that mHandler (InviteHandler) takes.
     */
    static final int         msg_sucess_getdata = 1; 
    static final int         msg_faile          = 2;
    static final int         msg_sucess_invite  = 3;

	AccountParameter  account;
    ListView          listviewFriend;
    EditText          etSearch;
	View              bottom;

    SideBar             sidebar;
    Button              btnSubmit;
    View 				btnDel;
    HorizontalScrollView hsvSelected;
	LinearLayout containSeleted;
    
    InviteFriendAdapter friendAdapter = null;
    
    //用日期做为key
    String preferences_invite_id_key = "preferences_inviteid_key";
    SharedPreferences preferences;
    
    /**
     * Shown as the denominator on the submit button, e.g. 2 selected gives "确定(2/5)".
     */
    int                 inviteMaxCount = 5;
    int                 commenUserCount = 0;
	List<WeiboUser> listUser;
    List<WeiboUser>     listAllUser;
    List<WeiboUser>     listCommonUser;
    List<WeiboUser>     listSelectedUser;
    List<String>        listInstalledUserId;
    List<String>        listInviteUid;
    String              inviteContent ="";
    String              inviteUrl ="";
    String              imageUrl="";
    String              ids[];
    List<String>        ids_success;
    List<String>        ids_failed;
    String              uid = "";
    
    /**
     * Both the watcher and the handler are built with this activity, so they can reach its fields.
     */
    TextWatcher textWatcher = new SearchTextWatcher(this);
    Handler mHandler = new InviteHandler(this);

    public InviteFriendUI() {
        super();
    }

    /**
     * The user goes into listSelectedUser first; the avatar's container is tagged with the user id
     * so removeView can find the same entry again.
     */
    final void addView(WeiboUser user) {
        listSelectedUser.add(user);

		LinearLayout linearLayout = new LinearLayout(getApplicationContext());
		linearLayout.setTag(user.getUserId());
		linearLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
		linearLayout.setGravity(Gravity.CENTER_VERTICAL);
		
 		ImageView imageView = new ImageView(getApplicationContext()); 
		imageView.setScaleType(ImageView.ScaleType.CENTER_CROP); 
		imageView.setTag("circle");
        imageView.setPadding(dip2px(5), dip2px(5), dip2px(5), dip2px(5));
		linearLayout.setOnClickListener(new SelectedItemClickListener(this));
		linearLayout.addView(imageView, new LinearLayout.LayoutParams(dip2px(50),dip2px(50))); 
        	
		ImageDisplayer.load(imageView,  user.getAvarar(), this.getDrawable("sinasdk_mgp_icon_user1"));
		
		containSeleted.addView(linearLayout);
		// Scrolls to the right end so the newly added avatar is visible.
		hsvSelected.fullScroll(HorizontalScrollView.FOCUS_RIGHT);
    }

    /**
     * Compares only the first character, ignoring case, e.g. "wang" and "Wu" give true; a null or
     * empty string gives false.
     */
    final boolean compareFirstChar(String str1, String str2) {
        if (!TextUtils.isEmpty(str1) && !TextUtils.isEmpty(str2)) {
            String first1 = str1.substring(0, 1);
            String first2 = str2.substring(0, 1);
            return first1.equalsIgnoreCase(first2);
        } else {
            return false;
        }
    }

    /**
     * Case-insensitive linear search by user id; -1 when the list or id is null or no entry
     * matches.
     */
    final int indexOfUser(List<WeiboUser> listUser, String userid) {
        if (listUser != null && userid != null) {
            for (int i = 0; i < listUser.size(); ++i) {
                if (listUser.get(i).getUserId().equalsIgnoreCase(userid)) {
                    return i;
                }
            }
        }
        return -1;
    }

    final void invite() {
        // Rebuilt from the current selection on each call, in the order the users were selected.
        ids = new String[listSelectedUser.size()];

        for (int i = 0; i < listSelectedUser.size(); ++i) {
            ids[i] = listSelectedUser.get(i).getUserId();
        }
        
        new InteractionAPI().invate(ids, inviteContent ,imageUrl, new WeiboListener() {
			@Override
			public void onStart() {
				showLoading("邀请发送中...");
			}

			@Override
			public void onError(String msg) {
            	Log.d(msg);
				showMsg(msg);
                // The failure code reaches the handler after the message has been shown.
                mHandler.sendEmptyMessage(msg_faile);
			}

			@Override
			public void onComplete(String json) {
            	try{
            	Log.d(json);
				//邀请成功：与服务器确认后结果回调
				ids_success= new ArrayList<String>();
				JSONObject obj = new JSONObject(json);
				// getJSONArray throws when "invitation" is absent. The catch then reports failure
				// with msg_faile.
				JSONArray jsonArr = obj.getJSONArray("invitation");
				for(int i=0;i<jsonArr.length();i++){
					// optString yields "" for an entry without recipient_id, and that "" is then
					// stored as a key as well.
					ids_success.add(jsonArr.getJSONObject(i).optString("recipient_id"));
				}
				SharedPreferences.Editor editor = preferences.edit();
                // 记录邀请成功的用户和邀请时间
                for (String uid : ids_success) {
                    // Each successful recipient id maps to the invite time in milliseconds; commit
                    // writes before the handler is notified.
                    editor.putLong(uid, System.currentTimeMillis());
                }
                editor.commit();
                
            	// "failures" is optional; without it ids_failed stays an empty list.
            	JSONArray jsonfail = obj.optJSONArray("failures");
            	ids_failed = new ArrayList<String>();
            	if(jsonfail!=null){
            		for(int i=0;i<jsonfail.length();i++){
            			ids_failed.add(jsonfail.getJSONObject(i).optString("uid"));
            			
            		} 
            	}
				
            	 mHandler.sendEmptyMessage(msg_sucess_invite);
            	}catch (Exception e) {
                    mHandler.sendEmptyMessage(msg_faile);
            		e.printStackTrace();
				}
			}
		});
    }
    
    final void removeView(View view) {
		// A view with no tag gives a null id, so indexOfUser returns -1 and only the view is
		// removed.
		String removeUserId = view.getTag()==null ? null:view.getTag().toString();
		int index = indexOfUser(listSelectedUser, removeUserId);
		if (index >= 0) {
			listSelectedUser.remove(index);
		}
		containSeleted.removeView(view);
	}
    
    /**
     * 初始化按钮的状态
     */
    final void setBtnStatus() {
        // The submit button is disabled whenever nothing is selected.
        if (listSelectedUser.size() > 0) {
            btnSubmit.setText("确定(" + listSelectedUser.size() + "/" + inviteMaxCount + ")");
            btnSubmit.setEnabled(true);
        } else {
            btnSubmit.setText("确定(" + 0 + "/" + inviteMaxCount + ")");
            btnSubmit.setEnabled(false);
        }
    }

    protected int dip2px(int  dip){
    	return ScreenUtils.dip2px(getApplicationContext(), dip);
    }
    
    @Override
    public void initData() {
    	// Invite times are kept in a private preferences file named "invite".
    	preferences = getSharedPreferences("invite", Context.MODE_PRIVATE);
    	
    	Date  date = new Date(System.currentTimeMillis());
    	preferences_invite_id_key = DateUtils.getFormatTime(date, "yyyyMMdd");
    	
    	listInstalledUserId = new ArrayList<String>();
    	listInviteUid = new ArrayList<String>();
    	
    	
        account = AccountManager.getInstance().loadAccountParameter(getApplicationContext());
		AppUserAPI api = new AppUserAPI();
		if(account == null){
			// Without an account no friend request is sent and the intent extras are never read,
			// so the invite fields keep their "" defaults.
			finish();
		}else{
			api.getUnUsedAllBilaterals( account.getAppKey(), new FriendsLoadListener(this));
			inviteContent = getIntent().getStringExtra("SNG_KEY_INVITECONTENT");
	        inviteUrl     = getIntent().getStringExtra("SNG_KEY_INVITEURL");
	        imageUrl  = getIntent().getStringExtra("SNG_KEY_INVITE_IMAGE_URL");
	        // Only imageUrl is normalised to ""; inviteContent and inviteUrl stay null if their
	        // extras are absent.
	        if(imageUrl==null){
	        	imageUrl="";
	        }
		}
    }

    public void initEvent() {
        etSearch.addTextChangedListener(textWatcher);
        btnSubmit.setOnClickListener(new SubmitClickListener(this));
        setBackButtonListener(new BackClickListener(this));
        btnDel.setOnClickListener(new DeleteClickListener(this));
        listviewFriend.setOnItemClickListener(new FriendItemClickListener(this));
    }

    public void initResource() {
        listAllUser = new ArrayList<WeiboUser>();
        listUser = new ArrayList<WeiboUser>();
        listCommonUser = new ArrayList<WeiboUser>();
        listSelectedUser = new ArrayList<WeiboUser>();
        friendAdapter = new InviteFriendAdapter(this.getApplicationContext());
        listviewFriend = (ListView) findViewById(getId("sinasdk_invite_list"));

        bottom = findViewById(getId("sinasdk_bottom"));
        btnSubmit = (Button) findViewById(getId("sinasdk_btn_submit"));
        btnDel = findViewById(getId("sinasdk_btn_delete"));
        // The delete button and the sidebar start hidden.
        btnDel.setVisibility(View.GONE);
        etSearch      = (EditText)   findViewById(getId("sinasdk_et_search"));
        listviewFriend.requestFocus();
        TextView tv = (TextView) findViewById(getId("sinasdk_inite_msg"));
        sidebar = (SideBar) findViewById(getId("sinasdk_sidebar"));
        sidebar.setVisibility(View.GONE);
        hsvSelected = (HorizontalScrollView)findViewById(getId("sinasdk_hsv_selected"));
        containSeleted = (LinearLayout)findViewById(getId("sinasdk_container_selected"));
        
        showLoading("加载中...");

        sidebar.setTextView(tv);
        setBtnStatus();
        setTitle("邀请好友");
    }



    @Override
    protected int preContentView() {
        return 0;
    }

	@Override
	protected void release() {
	}

	@Override
	protected void reLoad() {
	}

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // getLayout returns 0 when the layout is missing. Content setup and the open event are
        // then skipped, and the screen closes.
        int layoutId = getLayout("sinasdk_mgp_invite_friend");
        try {
            // Must come before setContentView; Android rejects window features requested after
            // content is set.
            requestWindowFeature(Window.FEATURE_NO_TITLE);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (layoutId != 0) {
            setContentView(layoutId);
            initResource();
            initEvent();

            // Views and listeners are set up before BaseActivity's onCreate runs.
            super.onCreate(savedInstanceState);

            // uid stays "" when no account has been loaded by this point, and that empty id goes
            // into both statistics events.
            if(account != null){
            	uid = account.getUserId();
            }

            // EVENT_PAGE_CODE_INTO marks opening this screen and EVENT_PAGE_CODE_OUT, sent in
            // onDestroy, marks leaving it.
            StatClickAgent.onEvent(this, EVENT.EVENT_PAGE_1, EVENT.EVENT_PAGE_CODE_INTO, "", "", uid);
        } else {
            finish();
            // super.onCreate is still required after finish, or Android throws because the
            // superclass was not called.
            super.onCreate(savedInstanceState);
        }
    }

	@Override
	protected void onDestroy() {
		super.onDestroy();

		StatClickAgent.onEvent(this, EVENT.EVENT_PAGE_1, EVENT.EVENT_PAGE_CODE_OUT, "", "", uid);
	}
	
    
}
