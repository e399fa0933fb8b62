/*
 * Builds the rows of a task list and decides what each row's action button does when tapped.
 * getView fills a recycled row from the Novice_Task_Info at that position. It also wires two click
 * handlers: one expands a streak panel with up to seven day icons, and the other sends the button
 * to a tab, an activity, a dialog, a contacts check or a reward claim. A reward claim goes through
 * getRewardData, which posts the device id, uid and task type to the server. On success it shows a
 * reward toast and calls the host's doRefresh. The Context is cast to Activity on several paths,
 * so the adapter must be created with an Activity.
 */
package com.dratanor.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.provider.ContactsContract;
import android.text.Html;
import android.text.Spanned;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.example.dratanor.Constant;
import com.example.dratanor.Dialog_Focus;
import com.example.dratanor.Dialog_Task_Invite;
import com.example.dratanor.Dialog_permission;
import com.example.dratanor.GsonUtils;
import com.example.dratanor.NetWorkUtil;
import com.example.dratanor.SP_Utils;
import com.example.dratanor.ToastUtils;
import com.example.dratanor.VolleyUtil;
import com.my.getdata.GetWeiXinInfo;
import com.my.getdata.JumpWithdrawal;
import com.my.marquee.Util;
import com.umeng.analytics.MobclickAgent;
import com.lornenex.R;
import com.dratanor.activity.InviteActivity;
import com.dratanor.activity.MainActivity;
import com.dratanor.activity.MobileApproveActivity;
import com.dratanor.activity.NOContactActivity;
import com.dratanor.model.Novice_Task_Info;
import com.dratanor.webactivity.ActuallySeeFeedbackActivity;
import com.dratanor.webactivity.AgreementWebviewtActivity;
import com.dratanor.webactivity.EarningsActivity;
import com.dratanor.webactivity.WebViewActivity_Cash;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Adapter over a list the caller owns; every row uses the same task_item layout and an
 * ArtViewHolder cached in the view's tag.
 */
public class TaskAdapter extends BaseAdapter{
	private Context mContext;
	/**
	 * Held by reference, so the caller's later changes to this list are what getView and the click
	 * handlers read.
	 */
	private ArrayList<Novice_Task_Info> mArtList;
	private LayoutInflater mInflater;

	/**
	 * Only read after a successful reward claim, so setListener must be called before any claim
	 * can finish.
	 */
	private OnMyClickListener listener;
	public void setListener(OnMyClickListener listener){
		this.listener=listener;
	}
	public interface OnMyClickListener {
		/**
		 * Called after the server accepts a reward claim, so the host can reload the task list.
		 */
		void doRefresh();
	}
		
	/**
	 * The context must be an Activity, because button handlers cast it to start activities for a
	 * result.
	 */
	public TaskAdapter(Context context, ArrayList<Novice_Task_Info> artList) {
		mContext = context;
		mArtList = artList;
		mInflater = LayoutInflater.from(mContext);
	}
	@Override
	public int getCount() {
		return mArtList.size() == 0 ? 0 : mArtList.size();
	}
	
	@Override
	public Object getItem(int position) {
		// Always null and id 0, so code outside the adapter must read tasks from the list by
		// position.
		return null;
	}
	
	@Override
	public long getItemId(int position) {
		return 0;
	}
	@Override
	public View getView(final int position, View convertView, ViewGroup par) {
		final ArtViewHolder viewHolder;
		// A fresh row is inflated and its views are looked up once; a recycled row reuses the
		// holder stored in its tag.
		if (convertView == null) {
			viewHolder = new ArtViewHolder();
			convertView = mInflater.inflate(R.layout.task_item, null);	
			viewHolder.img_open =(ImageView)convertView.findViewById(R.id.img_open);
			viewHolder.img_picture =(ImageView)convertView.findViewById(R.id.img_picture);
			viewHolder.tv_task_name=(TextView)convertView.findViewById(R.id.tv_task_name);
			viewHolder.tv_amount=(TextView)convertView.findViewById(R.id.tv_amount);
			viewHolder.tv_content=(TextView)convertView.findViewById(R.id.tv_content);
			viewHolder.prompt_tv=(TextView)convertView.findViewById(R.id.prompt_tv);
			viewHolder.tv1=(TextView)convertView.findViewById(R.id.tv1);
			viewHolder.btn_jump=(Button)convertView.findViewById(R.id.btn_jump);	
			viewHolder.rl=(LinearLayout)convertView.findViewById(R.id.rl);
			viewHolder.rl_open=(RelativeLayout)convertView.findViewById(R.id.rl_open);
			viewHolder.rl2=(RelativeLayout)convertView.findViewById(R.id.rl2);
			viewHolder.imageView1=(ImageView)convertView.findViewById(R.id.imageView1);
			viewHolder.imageView2=(ImageView)convertView.findViewById(R.id.imageView2);
			viewHolder.imageView3=(ImageView)convertView.findViewById(R.id.imageView3);
			viewHolder.imageView4=(ImageView)convertView.findViewById(R.id.imageView4);
			viewHolder.imageView5=(ImageView)convertView.findViewById(R.id.imageView5);
			viewHolder.imageView6=(ImageView)convertView.findViewById(R.id.imageView6);
			viewHolder.imageView7=(ImageView)convertView.findViewById(R.id.imageView7);
			viewHolder.img_once_and_for_all =(ImageView)convertView.findViewById(R.id.img_once_and_for_all);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ArtViewHolder) convertView.getTag();
		}
		final Novice_Task_Info novice_Task_Info = mArtList.get(position);//获取被点击的任务
		viewHolder.tv_task_name.setText(novice_Task_Info.getTitle());
		viewHolder.tv_content.setText(novice_Task_Info.getInfo());
		viewHolder.btn_jump.setText(novice_Task_Info.getButton());
		// Money takes priority over award tips. The gold icon is added only for all-digit text, so
		// "50" gets it and "+50" or "1.5" does not. For tips, type 99 also gets the icon.
		if (!"".equals(novice_Task_Info.getMoney())) {
			viewHolder.tv_amount.setText(novice_Task_Info.getMoney());
			if (isNumeric(novice_Task_Info.getMoney())) {
				Drawable drawablesTwo = mContext.getResources().getDrawable(R.drawable.web_gold);
				drawablesTwo.setBounds(0, 0, drawablesTwo.getMinimumWidth(), drawablesTwo.getMinimumHeight());
				viewHolder.tv_amount.setCompoundDrawables(null, null, drawablesTwo, null);
				viewHolder.tv_amount.setCompoundDrawablePadding(Util.dp2Px(mContext,3));
			}
		}else if (!"".equals(novice_Task_Info.getAward_tips())) {
			viewHolder.tv_amount.setText(novice_Task_Info.getAward_tips());
			if (isNumeric(novice_Task_Info.getAward_tips()) || novice_Task_Info.getType() == 99) {
				Drawable drawablesTwo = mContext.getResources().getDrawable(R.drawable.web_gold);
				drawablesTwo.setBounds(0, 0, drawablesTwo.getMinimumWidth(), drawablesTwo.getMinimumHeight());
				viewHolder.tv_amount.setCompoundDrawables(null, null, drawablesTwo, null);
				viewHolder.tv_amount.setCompoundDrawablePadding(Util.dp2Px(mContext,3));
			}
		}


		// Set both ways on every bind, because a recycled row may still show the badge from
		// another task.
		if (novice_Task_Info.getType()==8) {
			viewHolder.img_once_and_for_all.setVisibility(View.VISIBLE);
		}else {
			viewHolder.img_once_and_for_all.setVisibility(View.GONE);
		}


		////////////////////连胜
		final int pos=position;
		 // Final local copies let the anonymous click handler below reach this row's views and
		 // position.
		 final LinearLayout Myrl=viewHolder.rl;
		 final RelativeLayout Myrl2=viewHolder.rl2;
		 final TextView Mytv1=viewHolder.tv1;
		 final TextView Myprompt_tv=viewHolder.prompt_tv;
		 final ImageView Myimg_open=viewHolder.img_open;
		 final ImageView Myimg_1=viewHolder.imageView1;
		 final ImageView Myimg_2=viewHolder.imageView2;
		 final ImageView Myimg_3=viewHolder.imageView3;
		 final ImageView Myimg_4=viewHolder.imageView4;
		 final ImageView Myimg_5=viewHolder.imageView5;
		 final ImageView Myimg_6=viewHolder.imageView6;
		 final ImageView Myimg_7=viewHolder.imageView7;
		 // Each bind resets the row to collapsed, so a recycled row never opens expanded with an
		 // earlier task's streak.
		 Myrl.setVisibility(View.GONE);
		 Mytv1.setVisibility(View.VISIBLE);
		 Myimg_open.setImageDrawable(mContext.getResources().getDrawable(R.drawable.task_back));
		 viewHolder.rl_open.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// The panel state is read from the view's visibility, not stored per task, so it
				// resets the next time the row is bound.
				if(Myrl.getVisibility()==View.VISIBLE){
					Myrl.setVisibility(View.GONE);
					
					// The last row keeps tv1 hidden on collapse, matching the rule applied at bind
					// time below.
					if(pos!=mArtList.size()-1)
						Mytv1.setVisibility(View.VISIBLE);
					Myimg_open.setImageDrawable(mContext.getResources().getDrawable(R.drawable.task_back));
				}else{
					
					/////////////////////连胜提示内容
					Myrl.setVisibility(View.VISIBLE);
					Myrl2.setVisibility(View.VISIBLE);
					Mytv1.setVisibility(View.GONE);
					Myimg_open.setImageDrawable(mContext.getResources().getDrawable(R.drawable.task_go));
					// The list is read through pos when clicked, not when bound, so the current
					// list contents at that index are shown. Empty tips hide the day row entirely.
					if(!"".equals(mArtList.get(pos).getTips())){
						Myrl2.setVisibility(View.VISIBLE);
						Spanned spanned=Html.fromHtml(mArtList.get(pos).getTips(), null,  null);
						Myprompt_tv.setText(spanned);
						/**布局显示*/
						ArrayList<String> day_list=mArtList.get(pos).getDay_list();
						// Only indices 0 to 6 map to icons. A longer list ignores the extra
						// entries, and a shorter one leaves the remaining icons as they were.
						for (int i = 0; i < day_list.size(); i++) {
							String day_list_i=day_list.get(i);
							if(i==0){
								judge_img(day_list_i,Myimg_1);
							}else if(i==1){
								judge_img(day_list_i,Myimg_2);
							}else if(i==2){
								judge_img(day_list_i,Myimg_3);
							}else if(i==3){
								judge_img(day_list_i,Myimg_4);
							}else if(i==4){
								judge_img(day_list_i,Myimg_5);
							}else if(i==5){
								judge_img(day_list_i,Myimg_6);
							}else if(i==6){
								judge_img(day_list_i,Myimg_7);
							}
						}
					}else{
						Myrl2.setVisibility(View.GONE);
					}
				}
			}

		});
		 
		 
		 // Runs on every bind of this row while the reward is neither empty nor "0", with a 5000
		 // duration passed to the toast helper.
		 if(!"".equals(mArtList.get(position).getReward())&&!"0".equals(mArtList.get(position).getReward())){
			 
			 /**任务完成所得奖励提示*/
			 new  ToastUtils().showToast_Reward(mContext,mArtList.get(position).getTitle(),mArtList.get(position).getReward(),5000);
		 }
		
		  
		 // The last row never shows tv1, whether collapsed or not.
		 if(position==mArtList.size()-1){
			 Mytv1.setVisibility(View.GONE);
		 }
		 
		 // Rows whose button reads "已完成" or "已领取" get the finished style and non-clickable state,
		 // and no new click handler is attached.
		 if("已完成".equals(novice_Task_Info.getButton())||"已领取".equals(novice_Task_Info.getButton())){
			/** 按钮不可点击*/
			viewHolder.btn_jump.setClickable(false);
			viewHolder.btn_jump.setBackgroundResource(R.drawable.task_pre);
			
			viewHolder.img_picture.setImageResource(R.drawable.task_dg);
		}else{
			/**任务领取按钮*/
			viewHolder.btn_jump.setClickable(true);
			viewHolder.btn_jump.setBackgroundResource(R.drawable.task_bt);
			viewHolder.img_picture.setImageResource(R.drawable.task_qs);
			viewHolder.btn_jump.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					// The checks run in order and the first match wins. The url codes "1" to "5"
					// and "55" are tested before type 6, then before any url containing "http",
					// then before the button text. So a task with url "1" switches tabs whatever
					// its button says.
					if("1".equals(novice_Task_Info.getUrl())){
						MainActivity.settabIndicator(1);
					}else if("2".equals(novice_Task_Info.getUrl())){
						MainActivity.settabIndicator(0);
					}else if("3".equals(novice_Task_Info.getUrl())){
						Intent intent_loadavatar=new Intent(mContext,ActuallySeeFeedbackActivity.class);
						((Activity) mContext).startActivityForResult(intent_loadavatar, 2);
					}else if("4".equals(novice_Task_Info.getUrl())){
						Intent intent_seeFortune=new Intent(mContext,EarningsActivity.class);
						mContext.startActivity(intent_seeFortune);

					}else if("5".equals(novice_Task_Info.getUrl())){
						new Dialog_Task_Invite(mContext).show();
					}else if("55".equals(novice_Task_Info.getUrl())){
						MainActivity.settabIndicator(2);
					}else if(novice_Task_Info.getType()==6){
						//关注公众号
						String ticket = SP_Utils.readURL(mContext, "ticket");
						// Both stored values are read at click time and handed to the follow
						// dialog unchanged.
						String ticket_name = SP_Utils.readURL(mContext, "ticket_name");
						Dialog_Focus dialog_focus = new Dialog_Focus(mContext, ticket,ticket_name);
						dialog_focus.show();
					}else if(novice_Task_Info.getUrl().contains("http")){//直接web页
						// Type 99 opens the cash web view with the url and task id after logging
						// two analytics events. Other web tasks open the agreement web view for a
						// result with request code 2.
						if(novice_Task_Info.getType()==99){//任务大厅h5
							MobclickAgent.onEvent(mContext.getApplicationContext(), "Open_H5", "从任务大厅进入");
							/**任务大厅统计*/
							MobclickAgent.onEvent(mContext.getApplicationContext(), "welfare_task", novice_Task_Info.getTitle());
							//需要参数：id ， htmlUrl
							Intent intent1 = new Intent(mContext,WebViewActivity_Cash.class);
							intent1.putExtra("htmlUrl", novice_Task_Info.getUrl());
							intent1.putExtra("id", novice_Task_Info.getId());
							mContext.startActivity(intent1);
						}else {
							Intent intent_url = new Intent(mContext,AgreementWebviewtActivity.class);
							intent_url.putExtra("type", "url_Open");
							intent_url.putExtra("url",novice_Task_Info.getUrl());
							intent_url.putExtra("title",novice_Task_Info.getTitle());
							((Activity) mContext).startActivityForResult(intent_url, 2);
						}
					}else if("去认证".equals(novice_Task_Info.getButton())){
						// Opens phone approval with a type derived from stored login flags; see
						// jump.
						jump();
					}else if("去绑定".equals(novice_Task_Info.getButton())){
						GetWeiXinInfo weixin = new GetWeiXinInfo(mContext);
						weixin.initWeiXin();
						// Stores a true flag under "TaskActivity" right after starting the binding
						// flow.
						SP_Utils.saveBoolean(mContext, true, "TaskActivity");
					}else if("去分享".equals(novice_Task_Info.getButton())){
						MainActivity.settabIndicator(0);
						//连续分享统计
						if("连续分享".equals(novice_Task_Info.getTitle())){
							MobclickAgent.onEvent(mContext.getApplicationContext(), "Continuous_sharing", "连续分享按钮点击");
						}

					}else if("去收徒".equals(novice_Task_Info.getButton())){
						MainActivity.settabIndicator(1);
					}else if("去同步".equals(novice_Task_Info.getButton())){
						MobclickAgent.onEvent(mContext.getApplicationContext(), "Sync_contacts", "同步通讯录");
						try {
							// Queries the phones data URI and treats any failure to read it as no
							// contacts or no permission.
							final String uri_phone = "content://com.android.contacts/data/phones";
							Uri uri = Uri.parse(uri_phone);
							if(null != uri){
								Cursor cursor = mContext.getContentResolver().query(uri, null, null, null, null);
								if(null != cursor){
									// On an empty cursor moveToFirst leaves no current row, so the
									// getInt below throws and the permission dialog path runs.
									cursor.moveToFirst();
									int phoneCountIndex = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.HAS_PHONE_NUMBER);
									// A result of 0 is also sent to the no-contacts branch, as
									// well as the -1 returned when the column is missing.
									if(phoneCountIndex > 0){
										try {
											// 读取失败说明没有通讯录权限
											cursor.getInt(phoneCountIndex);

											// The claim is sent with type 6 whatever this task's
											// own type is.
											getRewardData(novice_Task_Info.getTitle(),novice_Task_Info.getMoney(),6);

										} catch (Exception e){
											// A read failure is taken as missing contacts
											// permission: a permission dialog is shown and
											// "is_my_contact" is flagged true.
											Dialog_permission dialog_permission = new Dialog_permission(mContext,"获取通讯录读取权限");
											dialog_permission.show();
											SP_Utils.saveBoolean(mContext, true, "is_my_contact");
										}
									}else {
										// Each no-contacts branch does the same three things: flag
										// "is_my_contact", show a toast, open NOContactActivity.
										SP_Utils.saveBoolean(mContext, true, "is_my_contact");
										Toast.makeText(mContext, "获取不到您的联系人", 3000).show();
										Intent intent_nodata = new Intent(mContext, NOContactActivity.class);
										mContext.startActivity(intent_nodata);
									}
								}else {
									SP_Utils.saveBoolean(mContext, true, "is_my_contact");
									Toast.makeText(mContext, "获取不到您的联系人", 3000).show();
									Intent intent_nodata = new Intent(mContext, NOContactActivity.class);
									mContext.startActivity(intent_nodata);
								}
							}else {
								SP_Utils.saveBoolean(mContext, true, "is_my_contact");
								Toast.makeText(mContext, "获取不到您的联系人", 3000).show();
								Intent intent_nodata = new Intent(mContext, NOContactActivity.class);
								mContext.startActivity(intent_nodata);
							}
						} catch (Exception e) {
							SP_Utils.saveBoolean(mContext, true, "is_my_contact");
							Toast.makeText(mContext, "获取不到您的联系人", 3000).show();
							Intent intent_nodata = new Intent(mContext, NOContactActivity.class);
							mContext.startActivity(intent_nodata);
						}

					}else if("去提现".equals(novice_Task_Info.getButton())){
						JumpWithdrawal.NewLimitWithdraw(mContext);
					}else if("领奖励".equals(novice_Task_Info.getButton())){
						// Type 4 switches to the invite tab instead of claiming. Every other type
						// claims a reward with the task's own type.
						if (novice_Task_Info.getType()==4) {
							MainActivity.settabIndicator(1);
							InviteActivity.settabIndicator(0);
						}else {
							getRewardData(novice_Task_Info.getTitle(),novice_Task_Info.getMoney(),novice_Task_Info.getType());
						}

					}
				}
			});
		}
		return convertView;
	}
	/**
	 * "1" and "2" pick one of two icons. "0" and any other value leave the image the view already
	 * holds.
	 */
	public void judge_img(String day_list_i, ImageView myimg_1) {
		if("0".equals(day_list_i)){
			/**未签到*/
		}else if("1".equals(day_list_i)){
			myimg_1.setImageResource(R.drawable.hb);
		}else if("2".equals(day_list_i)){
			myimg_1.setImageResource(R.drawable.lw);
		}
	}
	 /**ViewHolder*/
    public class ArtViewHolder
    {
    	TextView tv_task_name,tv_amount,tv_content,prompt_tv,tv1;
    	ImageView img_picture,img_open,imageView1,imageView2,imageView3,imageView4,imageView5,imageView6,imageView7,img_once_and_for_all;
    	RelativeLayout rl_open,rl2;
    	Button btn_jump;
    	LinearLayout rl;
	}

	/**
	 * True only when every char passes Character.isDigit, so "120" gives true and "12.5" gives
	 * false. An empty string gives true, and null would throw, so callers check for "" first.
	 */
	public static boolean isNumeric(String str){
		for (int i = 0; i < str.length(); i++){
			if (!Character.isDigit(str.charAt(i))){
				return false;
			}
		}
		return true;
	}

	/**
	 * type defaults to "1". The "login" flag in "WeiXin" makes it "2" even when phone login is
	 * also set. The activity is started with request code 1.
	 */
	private void jump() {
		String type = "1";
		SharedPreferences sp_index = mContext.getSharedPreferences("WeiXin", 0);
		boolean sp_login = sp_index.getBoolean("login", false);//是否微信登录

		SharedPreferences sp_phone = mContext.getSharedPreferences("PhoneLogin", 0);
		boolean phonelogin = sp_phone.getBoolean("phonelogin", false);// 是否手机登录

		if (sp_login) {
			//微信登录
			type = "2";
		} else if (phonelogin) {
			//手机登录
			type = "1";
		}
		Intent intent = new Intent(mContext,MobileApproveActivity.class);
		intent.putExtra("type", type);
		((Activity) mContext).startActivityForResult(intent,1);
	}
	/**
	 * Called only from button clicks. It needs a network connection, an Activity context and a
	 * listener already set.
	 */
	private void getRewardData(final String title, final String money, final int type) {

		// Returns with only a toast when offline, so nothing is posted and doRefresh is not
		// called.
		if (!NetWorkUtil.isNetworkConnected(mContext.getApplicationContext())) {
			new ToastUtils().showToast(mContext.getApplicationContext(), "无法连接至网络");
			return;
		}


		// The stored domain, or the default if none is saved, is written into the static
		// Constant.DOMAIN_NAME. This global is shared with other code that builds request urls.
		SharedPreferences sp_con23 = mContext.getSharedPreferences(Constant.ZHUYUMING, 0);
		String DOMAIN_NAME = sp_con23.getString(Constant.DOMAIN, Constant.DOMAIN_NAME);
		com.example.dratanor.Constant.DOMAIN_NAME = DOMAIN_NAME;


		// 获取smi值
		SharedPreferences sp_smi = mContext.getSharedPreferences(Constant.ZHUYUMING, 0);
		// The saved device id also goes into the static Constant.SMI, and the request map reads it
		// from there.
		String SMI = sp_smi.getString(Constant.DEVICID, "");
		com.example.dratanor.Constant.SMI = SMI;

		SharedPreferences sp = mContext.getSharedPreferences("uid", 0);
		// An empty uid is sent as-is if none has been saved.
		final String Uid = sp.getString("uid", "");

		Response.Listener<String> listener_Reward = new Response.Listener<String>() {
			@Override
			public void onResponse(String arg0) {
				Log.e("任务奖励", "" + arg0);
				// The helper returns null when the response does not count as success, and then
				// nothing else happens.
				JSONObject isSucceed = GsonUtils.getDefaultGsonUtils().isSucceedObject(mContext,arg0);
				if (isSucceed!=null) {
					new  ToastUtils().showToast_Reward(mContext,title,money,5000);
					// Listener must be non-null here, otherwise this callback throws after the
					// toast.
					listener.doRefresh();
				}
			}
		};


		Map<String, String> map = new HashMap<String, String>();
		map.put("device_id", com.example.dratanor.Constant.SMI);// 输入地址栏中smi=获取到的smi
		map.put("check_uid", Uid);// 输入地址栏中check_uid=
		// The type is sent as its decimal string, so 6 becomes "6".
		map.put("type", type+"");// 任务类型

		// The endpoint is the domain loaded above plus MY_TASK_RECEIVE, so the domain write must
		// come first.
		VolleyUtil.getDefaultVolleyUtil().TestLoad(
				com.example.dratanor.Constant.DOMAIN_NAME + com.example.dratanor.Constant.MY_TASK_RECEIVE,
				listener_Reward, map);
	}
}
