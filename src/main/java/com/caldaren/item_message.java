/*
 * Shows the comments on one sight and lets the user post a new one. onCreate reads the sight ID
 * and name from the starting intent, wires the comment button, and calls showmessage, which fills
 * the shared tourmessage list on a worker thread through getMessageData and then builds the list
 * view on the UI thread. Posting needs a Weibo access token. Without one, the send button starts
 * an OAuth round trip, and onActivityResult turns its pin into a token. With one, sendcontent
 * posts the comment to the service, repeats it as a Weibo status and puts it at the front of
 * tourmessage before the list is refreshed.
 */
package com.caldaren;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.caldaren.adapter.tour_message_Adapter;
import com.caldaren.classes.tour_message;
import com.caldaren.customer.OAuthConstant;
import com.caldaren.webservice.service;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import weibo4android.Weibo;
import weibo4android.WeiboException;
import weibo4android.http.AccessToken;
import weibo4android.http.RequestToken;

public class item_message extends Activity {
	private ProgressBar mProgressBar;		//进度条
	private TextView tv;					//提示信息	
	private LinearLayout ll;				//图标区域，显示等待进度条
	private ImageView talk;					//添加按钮，评论按钮
	/**
	 * Flat list of strings from the comment service, nine per comment in a fixed order;
	 * getMessageData replaces it and slices it into tour_message objects.
	 */
	public List<String> message = new ArrayList<String>();	//从服务器获取 XX游记的评论信息
	/**
	 * Shared by the loader, sendcontent and the adapter, which is given this same list object, so
	 * changes appear after notifyDataSetChanged.
	 */
	private List<tour_message> tourmessage = new ArrayList<tour_message>();//评论内容的集合List
	public String tour_name;		//景点名称
	public String parkId;			//景点ID
	/**
	 * Stays null until the list is first built: in showmessage when comments exist, or in the
	 * post-success runnable otherwise.
	 */
	tour_message_Adapter adapter;	//适配器 自订义
	/**
	 * Replaced on each click of the comment button; sendcontent and the result runnables read
	 * whichever dialog is current.
	 */
	public Dialog dialog;			//评论信息发表弹出框
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.item_message);
		
		/*******从上一页面接收数据 ************************/
		Intent intent = this.getIntent();
		// parkId is sent as the sight ID with every read and every post, so both depend on the
		// caller supplying the "ID" extra.
		parkId = intent.getStringExtra("ID");
		tour_name = intent.getStringExtra("tour_name");
		Log.d("item_message", parkId +":"+tour_name);
		
		// For example, a title A and a sight name B give the title A-B.
		this.setTitle(this.getTitle()+"-"+tour_name);
		this.mProgressBar = (ProgressBar) findViewById(R.id.pb_item_message);
		this.tv = (TextView) findViewById(R.id.tv_item_message_loading);
		this.ll = (LinearLayout) findViewById(R.id.ll_item_message);
		this.talk = (ImageView) findViewById(R.id.item_talk_btn);
		talk.setOnClickListener(new View.OnClickListener() {				//评论按钮监听
			@Override
			public void onClick(View v) {					//显示评论框
				dialog = new  Dialog(item_message.this,R.style.Theme_myDialog);
				dialog.setContentView(R.layout.diaglog_talk);
				dialog.show();
				ImageView imgv  = (ImageView) dialog.findViewById(R.id.talk_send_imgv);
				final ProgressBar pb = (ProgressBar) dialog.findViewById(R.id.talk_footLoading);
				// Hidden until a post is running; both result runnables hide it again.
				pb.setVisibility(View.GONE);
				
				imgv.setOnClickListener(new View.OnClickListener() {		//发表按钮监听 
					public void onClick(View v) {
						// The token held by OAuthConstant decides the path: null starts
						// authorization, and any other value posts at once.
						AccessToken accessToken = OAuthConstant.getInstance().getAccessToken();
				        if (accessToken == null) {							//如没有OAuth认证，进入认证页面
				        	System.setProperty("weibo4j.oauth.consumerKey", Weibo.CONSUMER_KEY);
				            System.setProperty("weibo4j.oauth.consumerSecret", Weibo.CONSUMER_SECRET);
				            final Weibo weibo = new Weibo();
						// Fetching the request token is network I/O, so it runs off the UI thread; the
						// auth page is started back on it.
						new Thread() {
							@Override
							public void run() {
								try {
									// The request token is stored in OAuthConstant so that
									// onActivityResult can later exchange the returned pin against
									// it.
									RequestToken requestToken = weibo.getOAuthRequestToken("caldaren://item_show");
									Uri uri = Uri.parse(requestToken.getAuthenticationURL()+"&from=caldaren");
									OAuthConstant.getInstance().setRequestToken(requestToken);
									final Intent intent = new Intent(item_message.this,AuthActivity.class);
									Bundle b = new Bundle();
									b.putString("url",uri.toString());
									intent.putExtras(b);
									runOnUiThread(new Runnable() {
										@Override
										public void run() {
											// Request code 0; onActivityResult does not check it
											// and only looks for a pin extra.
											startActivityForResult(intent,0);
										}
									});
								} catch (WeiboException e) {
									// On failure no auth page opens and the dialog stays as it
									// was.
									e.printStackTrace();
								}
							}
						}.start();
				        }else{
				        	// Runs on the UI thread once sendcontent has posted the comment.
				        	final Runnable handler = new Runnable(){		//更新评论框
								@Override
								public void run() {
									ProgressBar pb = (ProgressBar) dialog.findViewById(R.id.talk_footLoading);
									pb.setVisibility(View.GONE);
									dialog.dismiss();							//关闭评论框													
									if (adapter == null) {						//尚无评论时列表未建立
										tv.setVisibility(View.GONE);
										ListView listView = (ListView) findViewById(R.id.lv_item_message);
										// sendcontent queues its front insertion before returning
										// true, so that runs on the UI thread ahead of this
										// runnable and the new comment is already in the list it
										// wraps.
										adapter = new tour_message_Adapter(item_message.this, tourmessage, listView);
										listView.setAdapter(adapter);
									}
									adapter.notifyDataSetChanged();				//更新列表显示评论信息
									Toast toast = Toast.makeText(getApplicationContext(),
											"点评成功", Toast.LENGTH_SHORT);
									toast.setGravity(Gravity.CENTER, 0, 0);
									toast.show();
								}
							};
							// A comment that was not posted keeps the dialog open with its text.
							final Runnable failed = new Runnable(){
								@Override
								public void run() {
									ProgressBar pb = (ProgressBar) dialog.findViewById(R.id.talk_footLoading);
									pb.setVisibility(View.GONE);
									Toast toast = Toast.makeText(getApplicationContext(),
											"点评失败", Toast.LENGTH_SHORT);
									toast.setGravity(Gravity.CENTER, 0, 0);
									toast.show();
								}
							};
							ProgressBar pb = (ProgressBar) dialog.findViewById(R.id.talk_footLoading);
							// Shown before the worker starts; the success and failure runnables
							// both hide it.
							pb.setVisibility(View.VISIBLE);
							Thread t = new Thread(new Runnable() {
								@Override
								public void run() {
									boolean sent = false;
									try {
										sent = sendcontent();		//发表评论到服务器
									} catch (Exception e) {
										e.printStackTrace();
									}
									// A thrown exception leaves sent false, so any failure takes
									// the failed path, including one that is not a WeiboException.
									runOnUiThread(sent ? handler : failed);
								}
							});
							t.start();
				        }
					}
				});
			}
		});
		showmessage();		//加载评论内容
	}
	
	/**************************************************
	ACTION:	发表评论到服务器
	HELP:   getter parkId,tour_name ,Setter 
			tourmessage
	**************************************************/
	public boolean sendcontent() {
		// Runs on the worker thread started from the send button. It reads the rating and text
		// from the dialog that is open at the time, and tells whether the comment was posted.
		RatingBar rb = (RatingBar) dialog.findViewById(R.id.talk_ratingBar);
		EditText et = (EditText) dialog.findViewById(R.id.talk_content_et);
		try {
			// Uses the Weibo object and token pair kept by OAuthConstant; the click handler has
			// already checked that an access token exists.
			Weibo weibo = OAuthConstant.getInstance().getWeibo();
			weibo.setToken(OAuthConstant.getInstance().getToken(), OAuthConstant.getInstance().getTokenSecret());
			// Name/value pairs for the service call. The rating is truncated to an int, so 3.5
			// stars is sent as 3.
			String irequest[][] = {
					{"sightId",parkId},
					{"userId","0"},
					{"userName",weibo.getAuthenticatedUser().getName()},
					{"comm",et.getText().toString()},
					{"ip","10.0.0.1"},
					{"fen",String.valueOf((int)rb.getRating())},
					{"parentId","0"}
			};
			service topservice = new service("AddSightCommBySightId", irequest,false);
			// A non-null result is the ID of the stored comment.
			String result = topservice.getResult();				//返回评论结果ID
			Log.d("item_message",result+":"+parkId+" "+weibo.getAuthenticatedUser().getName()+" "+et.getText().toString());
			// No result ID means the service did not take the comment.
			if (result == null)
				return false;
			// The status is sent only after the service returned a result, so a rejected comment
			// never reaches Weibo. If this call throws, the comment is already stored on the
			// server but the method still returns false.
			weibo.updateStatus("我使用了#互动旅行# 对#"+tour_name+"# 评论:" + et.getText() + " 给予"+String.valueOf((int)rb.getRating())+"★");//作为新微博发表
			// Only the user name, the text and the current local time are filled; the other fields
			// are empty or "0", using the same nine-field constructor as getMessageData.
			final tour_message message_item = new tour_message("", "0", weibo.getAuthenticatedUser().getName(), "", et.getText().toString(), "", new Date().toLocaleString(),"","");
			// Puts the new comment at the front. For example, [a, b] becomes [new, a, b]. This
			// runs on the UI thread, which the list view reads the list on.
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					List<tour_message> temp = new ArrayList<tour_message>();
					temp.addAll(tourmessage);
					tourmessage.clear();
					tourmessage.add(message_item);
					tourmessage.addAll(temp);
					temp.clear();
				}
			});
			return true;
		} catch (WeiboException e) {
			e.getStatusCode();
			runOnUiThread(new Runnable() {		//Toast 需在UI线程显示
				@Override
				public void run() {
					Toast toast = Toast.makeText(getApplicationContext(), "同步到微博失败", Toast.LENGTH_SHORT);
					toast.setGravity(Gravity.CENTER, 0, 0);
					toast.show();
				}
			});
			System.out.println(e.getMessage());
			return false;
		}
	}
	
	/**************************************************
	ACTION 加载评论内容到评论栏                                                                                                                 
	***************************************************/
	public void showmessage(){
		
		// Created on the UI thread from onCreate, so handleMessage runs there and may touch views.
		final Handler handler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				ll.setGravity(Gravity.NO_GRAVITY); 
				mProgressBar.setVisibility(View.GONE);
				// An empty list, from no comments or a failed load, leaves the list view without
				// an adapter and adapter null.
				if(tourmessage.size()>0){
					tv.setVisibility(View.GONE);
					ListView listView = (ListView) findViewById(R.id.lv_item_message);
					adapter = new tour_message_Adapter(item_message.this, tourmessage, listView);
					adapter.notifyDataSetChanged();
					listView.setAdapter(adapter);
					listView.setSelection(0);
				}else{
					tv.setText("囧，没人留言！");
				}
				// The comment button is shown only after loading ends, whatever the outcome.
				talk.setVisibility(View.VISIBLE);
			}
		};
		
		Thread t = new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					getMessageData();				//读取评论数据
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Sent even when getMessageData throws, so the progress bar is always hidden.
				handler.sendEmptyMessage(0);	//进行页面更新
			}
		});
		t.start();
		
	}
	
	/**************************************************
	ACTION 进入OAUTH认证返回			                                                                                      
	***************************************************/
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any result that carries data is treated as an authorization return; neither requestCode
		// nor resultCode is checked.
		if(data!=null){
			final String pin = data.getStringExtra("pin");
			// Exchanging the pin is network I/O, so it runs off the UI thread.
			new Thread() {
				@Override
				public void run() {
					try {
						RequestToken requestToken = OAuthConstant.getInstance().getRequestToken();
						AccessToken accessToken = requestToken.getAccessToken(pin);
						// Once the token is stored, the next press of the send button takes the
						// posting path; the press that started authorization posts nothing.
						OAuthConstant.getInstance().setAccessToken(accessToken);
					} catch (WeiboException e) {
						e.printStackTrace();
					}
				}
			}.start();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	/**************************************************
	ACTION:读取评论数据              
	HELP:  setter: message,tourmessage                                                                                                      
	***************************************************/
	public void getMessageData() {
		String irequest[][] = {
				{"stightId",parkId}
		};
		service topservice = new service("GetAllSys_SightCommBySightId", irequest,true);
		message=topservice.getItems();					//获取评论数据
		// Each comment spans nine consecutive items: items i*9 to i*9+8 go to the constructor in
		// order.
		int paras = 9;									//评论结构数据个数
		// Integer division drops a trailing partial record; for example, 20 items give 2 comments
		// and the last 2 items are ignored.
		for (int i = 0; i < message.size()/paras; i++) {
			tour_message message_item = new tour_message(message.get(0+paras*i), message.get(1+paras*i), message.get(2+paras*i), message.get(3+paras*i), message.get(4+paras*i), message.get(5+paras*i), message.get(6+paras*i),message.get(7+paras*i),message.get(8+paras*i));
			// Appends without clearing, so a second call would add the same comments again.
			tourmessage.add(message_item);
			Log.d("item_message", message_item.toString());
		}
	}
	
}
