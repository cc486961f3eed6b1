/*
 * Shows one tour item, passed in as the serializable "tour" extra, with four tabs that host child
 * activities. Footer buttons launch nearby searches, the follow button stores the item in local
 * SQLite, and the check-in button posts to Weibo. onCreate reads the item, wires every listener,
 * fills the tab intents, then runs initRadios, setupIntent and showitem in that order. Check-in
 * takes two presses when no access token exists: the first runs the OAuth request-token flow
 * through AuthActivity, and onActivityResult exchanges the returned pin. The OAuthConstant
 * singleton carries the request token and access token between these steps.
 */
package com.caldaren;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TabHost;
import android.widget.TabHost.TabSpec;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mapapi.LocationListener;
import com.caldaren.classes.jqitems;
import com.caldaren.customer.OAuthConstant;
import com.caldaren.customer.customerTabActivity;
import com.caldaren.sqldata.DBHelper;
import com.caldaren.webservice.service;

import java.util.ArrayList;
import java.util.List;

import weibo4android.Weibo;
import weibo4android.WeiboException;
import weibo4android.http.AccessToken;
import weibo4android.http.RequestToken;

/**
 * Uses members inherited from customerTabActivity, such as app, mylocation, startApp and
 * dbHelper-style setup, so startApp runs before anything touches app.
 */
public class item_show extends customerTabActivity implements OnCheckedChangeListener{

	/**
	 * Footer layouts; each click highlights one of the four and resets the other three to the
	 * second background.
	 */
	private LinearLayout jiudian;
	private LinearLayout meishi;
	private LinearLayout gouwu;
	private LinearLayout jiaotong;
	private TabHost mHost; 

	/**
	 * Tab content intents; their extras are filled in onCreate and must be complete before
	 * setupIntent adds the tabs.
	 */
	private Intent tab1Intent;
	private Intent tab2Intent;
	private Intent tab3Intent;
	private Intent tab4Intent;

	/**
	 * Registered in onResume and removed in onPause, and it also removes itself after the first
	 * non-null fix, so mylocation holds at most one fix per resume.
	 */
	public LocationListener mLocationListener = null;

	/**
	 * Shared by the check-in click handler, its worker threads and both result handlers, which
	 * dismiss it.
	 */
	private ProgressDialog progressDialog;
	public List<String> item = new ArrayList<String>();
	/**
	 * Tour item read from the launching intent; every button, tab and label in this screen reads
	 * from it.
	 */
	private jqitems jq;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.item_show);
		startApp();

		// Must exist before onResume registers it, which is why it is built here in onCreate.
		mLocationListener = new LocationListener() {
			public void onLocationChanged(Location location) {
				if (location != null) {
					mylocation = location;
					app.mBMapMan.getLocationManager().removeUpdates(
							mLocationListener);
					app.mBMapMan.stop();
				}
			}
		};
		setitemfootbutton();
		setTopbutton();
		Intent intent = getIntent();
		// Precondition: the launching intent must carry extras with a "tour" entry, or getExtras
		// or the later jq calls throw.
		jq = (jqitems) intent.getExtras().getSerializable("tour");
		Log.d("item_show", jq.toString());
		Button btn_item_guangguang = (Button) findViewById(R.id.btn_item_guangguang);
		btn_item_guangguang.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				Toast toast = Toast.makeText(getApplicationContext(), "逛逛成功",
						Toast.LENGTH_SHORT);
				// 消息条居中显示
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
			}
		});
		Button btn_item_guanzhu = (Button) findViewById(R.id.btn_item_guanzhu);
		btn_item_guanzhu.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				SQLiteDatabase db = dbHelper.getWritableDatabase();
				// Each click inserts one new row, binding the twelve values from jq in the same
				// order as the column list.
				db.execSQL("insert into tour_favorite (tour_id,tour_title,tour_imageUrl,tour_address,tour_rate,tour_price,tour_classname,tour_phone,tour_latiude,tour_longitude,tour_gotocount,tour_city) values (?,?,?,?,?,?,?,?,?,?,?,?)",
						new Object[] { jq.getid(), jq.getTitle(), jq.getImageUrl(), jq.getAddress(), jq.getRate(), jq.GetPrice(), jq.classname(), jq.getPhone(), jq.getLatitude(), jq.getLongitude(), jq.getGotocount(), jq.GetCity() });
				db.close();
				Toast toast = Toast.makeText(getApplicationContext(), "关注成功",
						Toast.LENGTH_SHORT);
				// 消息条居中显示
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
			}
		});
		Button btn_weibo = (Button) findViewById(R.id.btn_item_qiandao);
		btn_weibo.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// The dialog is indeterminate and cannot be cancelled. Every path below must
				// dismiss it, either directly or through checkedInHandler or failedHandler.
				progressDialog = ProgressDialog.show(item_show.this, "连接新浪微博中", "Please wait...", true,
						false);
				// A null token sends the click down the authorization path; any stored token goes
				// straight to posting.
				AccessToken accessToken = OAuthConstant.getInstance()
				.getAccessToken();
				Log.d("item_show", "AccessToken=" + (accessToken == null));
				if (accessToken == null ) {
					// 没有Token注册微博应用
					System.setProperty("weibo4j.oauth.consumerKey",
							Weibo.CONSUMER_KEY);
					System.setProperty("weibo4j.oauth.consumerSecret",
							Weibo.CONSUMER_SECRET);
					final Weibo weibo = new Weibo();
					// Fetching the request token is network I/O, so it runs off the UI thread; the
					// auth screen is started back on it.
					new Thread() {
						@Override
						public void run() {
							try {
								// 获取Token RequestToke、URl:Verifier
								RequestToken requestToken = weibo
										.getOAuthRequestToken("caldaren://item_show");
								Uri uri = Uri.parse(requestToken
										.getAuthenticationURL()
										+ "&from="
										+ "caldaren");
								// Saved in the singleton so onActivityResult can later exchange it
								// for an access token using the pin.
								OAuthConstant.getInstance()
										.setRequestToken(requestToken);
								final Intent intent = new Intent(item_show.this,
										AuthActivity.class);
								Bundle bd = new Bundle();
								bd.putString("url", uri.toString());
								intent.putExtras(bd);
								runOnUiThread(new Runnable() {
									public void run() {
										// Request code 0; the pin comes back through
										// onActivityResult.
										startActivityForResult(intent, 0);
										progressDialog.dismiss();
									}
								});
							} catch (WeiboException e1) {
								progressDialog.dismiss();
								e1.printStackTrace();
							}
						}
					}.start();
				} else {
					// The status update is network I/O, so it runs off the UI thread. Results come
					// back through checkedInHandler or failedHandler because the dialog and toasts
					// must be touched on the UI thread.
					new Thread() {
						@Override
						public void run() {
							try {
								// Token and secret saved by the earlier pin exchange are applied
								// before posting.
								Weibo weibo = OAuthConstant.getInstance()
								.getWeibo();
								weibo.setToken(OAuthConstant.getInstance()
										.getToken(), OAuthConstant
										.getInstance().getTokenSecret());
								// Location.distanceBetween writes its results into this array,
								// with the distance in metres in the first element.
								float[] distance = new float[1];
								if(isOpenGPS())
								{
									try{
										Location.distanceBetween(mylocation
												.getLatitude(),
												mylocation.getLongitude(),
												Double.parseDouble(jq
														.getLatitude()), Double
														.parseDouble(jq
																.getLongitude()),
														distance);
									}catch(Exception e)
									{
										// Any failure, such as no fix yet in mylocation or an
										// unparsable item coordinate, falls back to 10000 so the
										// post goes out without coordinates.
										distance[0]=10000;
									}
								}else
								{
									distance[0]=10000;
								}
								// For example, a computed 1200 metres attaches the device
								// coordinates to the status, while 10000 from either fallback
								// posts the text alone.
								if (distance[0] > 5000) {
									weibo
									.updateStatus("我使用了#互动旅行# 在#"
											+ jq.getTitle()
											+ "# 签到，大家来关注 @示例账号 ，官方网站:http://www.travel-app.example");
								} else {
									weibo
									.updateStatus(
											"我使用了#互动旅行# 在#" + jq.getTitle()
											+ "# 签到，大家来关注 @示例账号 ，官方网站:http://www.travel-app.example",
											mylocation.getLatitude(),
											mylocation.getLongitude());
								}
								// The message value is ignored; the handler dismisses the dialog
								// and shows the success toast.
								checkedInHandler.sendEmptyMessage(0);
							} catch (WeiboException e) {
								e.getStatusCode();
								// Any WeiboException from setting the token or posting ends here,
								// and the handler reports the failure on the UI thread.
								failedHandler.sendEmptyMessage(0);
								System.out.println(e.getMessage());
								e.printStackTrace();
							}
						}
					}.start();
				}
			}
		});
		// Each tab activity receives only the jq fields it reads, under the keys below.
		tab1Intent = new Intent(item_show.this, item_jieshao.class);
		tab2Intent = new Intent(item_show.this, item_map.class);
		tab3Intent = new Intent(item_show.this, item_photo.class);
		tab4Intent = new Intent(item_show.this, item_message.class);
		tab1Intent.putExtra("ID", jq.getid());
		tab1Intent.putExtra("address", jq.getAddress());
		tab1Intent.putExtra("phone", jq.getPhone());
		tab2Intent.putExtra("Latitude", jq.getLatitude());
		tab2Intent.putExtra("Longitude", jq.getLongitude());
		tab2Intent.putExtra("tour_name", jq.getTitle());
		tab2Intent.putExtra("address", jq.getAddress());
		tab3Intent.putExtra("ID", jq.getid());
		tab3Intent.putExtra("tour_name", jq.getTitle());
		tab4Intent.putExtra("ID", jq.getid());
		tab4Intent.putExtra("tour_name", jq.getTitle());
		Log.d("item_show", jq.toString());
		initRadios();
		setupIntent();
		showitem();
	}

	/**
	 * Sends one parameter pair, ParkId set to the item id, under the named service method and
	 * returns what the service object yields from getItems.
	 */
	public List<String> get_introduce() {
		String[][] irequest = { { "ParkId", jq.getid() } };
		service itemservice = new service("GetSys_SightInfoById", irequest,
				false);
		return itemservice.getItems();
	}

	public void showitem() {
		TextView tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText(jq.getTitle());
		TextView tv_class = (TextView) findViewById(R.id.tv_item_class);
		// Names longer than four characters lose their last four and gain the suffix; for example,
		// a six-character name keeps its first two characters.
		if (jq.classname().length() > 4)
			tv_class.setText(jq.classname().substring(0,
					jq.classname().length() - 4)
					+ "类");
		else
			tv_class.setText(jq.classname());
		ImageView img_rate = (ImageView) findViewById(R.id.img_item_star);
		// parseDouble throws on text that is not a number, so the rate field must be numeric.
		Double rate = Double.parseDouble(jq.getRate());
		// Only exact half-step values pick an image; from 1 upward the drawable index is twice the
		// rate (2.5 gives star_5), 0 and 0.5 both give star_0, and a value such as 3.2 leaves the
		// layout's image as is.
		if (rate == 0)
			img_rate.setImageResource(R.drawable.star_0);
		else if (rate == 0.5)
			img_rate.setImageResource(R.drawable.star_0);
		else if (rate == 1)
			img_rate.setImageResource(R.drawable.star_2);
		else if (rate == 1.5)
			img_rate.setImageResource(R.drawable.star_3);
		else if (rate == 2)
			img_rate.setImageResource(R.drawable.star_4);
		else if (rate == 2.5)
			img_rate.setImageResource(R.drawable.star_5);
		else if (rate == 3)
			img_rate.setImageResource(R.drawable.star_6);
		else if (rate == 3.5)
			img_rate.setImageResource(R.drawable.star_7);
		else if (rate == 4)
			img_rate.setImageResource(R.drawable.star_8);
		else if (rate == 4.5)
			img_rate.setImageResource(R.drawable.star_9);
		else if (rate == 5)
			img_rate.setImageResource(R.drawable.star_10);
		TextView tv_got = (TextView) findViewById(R.id.tv_got);
		// Appends to the label text already in the layout, so each call adds the value again.
		tv_got.setText(tv_got.getText() + jq.getGotocount());
		TextView tv_price = (TextView) findViewById(R.id.tv_item_price);
		tv_price.setText(tv_price.getText() + jq.GetPrice() + "元");
	}

	/**
	 * Only the newly checked button acts; the unchecked event from the button losing the check is
	 * ignored, and mHost must already be set by setupIntent.
	 */
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if (isChecked) {
			switch (buttonView.getId()) {
			case R.id.btn_item_introduce:
				mHost.setCurrentTabByTag("tab1");
				break;
			case R.id.btn_item_map:
				mHost.setCurrentTabByTag("tab2");
				break;
			case R.id.btn_item_photo:
				mHost.setCurrentTabByTag("tab3");
				break;
			case R.id.btn_item_message:
				mHost.setCurrentTabByTag("tab4");
				break;
			}
		}
	}

	/**
	 * All four radios share this activity as listener, dispatched by view id in onCheckedChanged.
	 */
	private void initRadios() {
		((RadioButton) findViewById(R.id.btn_item_introduce))
				.setOnCheckedChangeListener(this);
		((RadioButton) findViewById(R.id.btn_item_map))
				.setOnCheckedChangeListener(this);
		((RadioButton) findViewById(R.id.btn_item_photo))
				.setOnCheckedChangeListener(this);
		((RadioButton) findViewById(R.id.btn_item_message))
				.setOnCheckedChangeListener(this);
	}

	/**
	 * Text-only indicator with a null icon; the tag is what onCheckedChanged selects by.
	 */
	private TabSpec buildTabSpec(String tag, String resLabel,
			final Intent content) {
		return mHost.newTabSpec(tag).setIndicator(resLabel, null).setContent(
				content);
	}

	/**
	 * Tags "tab1" to "tab4" here must match the tags used in onCheckedChanged.
	 */
	private void setupIntent() {
		mHost = this.getTabHost();

		mHost.addTab(buildTabSpec("tab1", "介 绍", tab1Intent));
		mHost.addTab(buildTabSpec("tab2", "地 图", tab2Intent));
		mHost.addTab(buildTabSpec("tab3", "图 片", tab3Intent));
		mHost.addTab(buildTabSpec("tab4", "评 论", tab4Intent));
	}

	public void setitemfootbutton() {
		jiudian = (LinearLayout) findViewById(R.id.jiudian);
		meishi = (LinearLayout) findViewById(R.id.meishi);
		gouwu = (LinearLayout) findViewById(R.id.gouwu);
		jiaotong = (LinearLayout) findViewById(R.id.jiaotong);
		// Each footer handler passes item_near a fixed search keyword plus the item's coordinates,
		// city and title; only the keyword and the highlighted layout differ among the four.
		jiudian.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				jiudian.setBackgroundResource(R.drawable.item_foot_btn_bg);
				meishi.setBackgroundResource(R.drawable.item_foot_btn_bg2);
				gouwu.setBackgroundResource(R.drawable.item_foot_btn_bg2);
				jiaotong.setBackgroundResource(R.drawable.item_foot_btn_bg2);
				Intent intent = new Intent();
				intent.setClass(item_show.this, item_near.class);
				intent.putExtra("item_search", "酒店");
				intent.putExtra("Latitude", jq.getLatitude());
				intent.putExtra("Longitude", jq.getLongitude());
				intent.putExtra("city", jq.GetCity());
				intent.putExtra("name", jq.getTitle());
				startActivity(intent);
			}
		});
		meishi.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				jiudian.setBackgroundResource(R.drawable.item_foot_btn_bg2);
				meishi.setBackgroundResource(R.drawable.item_foot_btn_bg);
				gouwu.setBackgroundResource(R.drawable.item_foot_btn_bg2);
				jiaotong.setBackgroundResource(R.drawable.item_foot_btn_bg2);
				Intent intent = new Intent();
				intent.setClass(item_show.this, item_near.class);
				intent.putExtra("item_search", "美食");
				intent.putExtra("Latitude", jq.getLatitude());
				intent.putExtra("Longitude", jq.getLongitude());
				intent.putExtra("city", jq.GetCity());
				intent.putExtra("name", jq.getTitle());
				startActivity(intent);
			}
		});
		gouwu.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				jiudian.setBackgroundResource(R.drawable.item_foot_btn_bg2);
				meishi.setBackgroundResource(R.drawable.item_foot_btn_bg2);
				gouwu.setBackgroundResource(R.drawable.item_foot_btn_bg);
				jiaotong.setBackgroundResource(R.drawable.item_foot_btn_bg2);
				Intent intent = new Intent();
				intent.setClass(item_show.this, item_near.class);
				intent.putExtra("item_search", "购物");
				intent.putExtra("Latitude", jq.getLatitude());
				intent.putExtra("Longitude", jq.getLongitude());
				intent.putExtra("city", jq.GetCity());
				intent.putExtra("name", jq.getTitle());
				startActivity(intent);
			}
		});
		jiaotong.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				jiudian.setBackgroundResource(R.drawable.item_foot_btn_bg2);
				meishi.setBackgroundResource(R.drawable.item_foot_btn_bg2);
				gouwu.setBackgroundResource(R.drawable.item_foot_btn_bg2);
				jiaotong.setBackgroundResource(R.drawable.item_foot_btn_bg);
				Intent intent = new Intent();
				intent.setClass(item_show.this, item_near.class);
				intent.putExtra("item_search", "交通");
				intent.putExtra("Latitude", jq.getLatitude());
				intent.putExtra("Longitude", jq.getLongitude());
				intent.putExtra("city", jq.GetCity());
				intent.putExtra("name", jq.getTitle());
				startActivity(intent);
			}
		});
	}

	@Override
	public void setTopbutton() {
		ImageButton imgback = (ImageButton) findViewById(R.id.ibtn_top_back);
		ImageButton imgmore = (ImageButton) findViewById(R.id.ibtn_top_more);
		// Back closes this screen.
		imgback.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				item_show.this.finish();
			}
		});
		imgmore.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				Intent itemintent = new Intent();
				itemintent.setClass(item_show.this, info_more.class);
				// Uses request code 0, the same as the authorization screen, and onActivityResult
				// does not check the code, so any result carrying data is read for a pin.
				startActivityForResult(itemintent, 0);
			}
		});
	}

	@Override
	protected void onPause() {
		// Stops location updates and the map manager while the screen is hidden; onResume restarts
		// both.
		app.mBMapMan.getLocationManager().removeUpdates(mLocationListener);
		app.mBMapMan.stop();
		super.onPause();
	}

	@Override
	protected void onResume() {
		// Re-registers the listener on each resume, so a fresh fix can replace mylocation after
		// the listener removed itself.
		app.mBMapMan.getLocationManager().requestLocationUpdates(
				mLocationListener);
		app.mBMapMan.start();
		super.onResume();
	}

	/**
	 * Created during activity construction on the main thread, so handleMessage runs on the UI
	 * thread where the dialog and toast may be touched.
	 */
	private Handler checkedInHandler = new Handler() {
		public void handleMessage(Message msg) {
			progressDialog.dismiss();
			Toast toast = Toast
					.makeText(getApplicationContext(),
							"签到成功", Toast.LENGTH_SHORT);
			// 消息条居中显示
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
		}
	};
	/**
	 * Shows a fixed failure text for any WeiboException, whatever its status code.
	 */
	private Handler failedHandler = new Handler() {
		public void handleMessage(Message msg) {
			progressDialog.dismiss();
			Toast toast = Toast.makeText(getApplicationContext(),
					"签到失败，不能重复签到", Toast.LENGTH_SHORT);
			// 消息条居中显示
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
		}
	};
	/**
	 * Initialized with the activity as context when the instance is constructed, before onCreate
	 * runs.
	 */
	private DBHelper dbHelper = new DBHelper(this);

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A result without data, such as a cancelled auth screen, leaves the token unset, so the
		// next check-in press starts authorization again.
		if (data != null) {
			final String pin = data.getStringExtra("pin");
			// Exchanging the pin is network I/O, so it runs off the UI thread.
			new Thread() {
				@Override
				public void run() {
					try {
						RequestToken requestToken = OAuthConstant.getInstance()
								.getRequestToken();
						// Uses the request token stored before AuthActivity started; a failed
						// exchange leaves the access token null.
						AccessToken accessToken = requestToken.getAccessToken(pin);
						OAuthConstant.getInstance().setAccessToken(accessToken);
					} catch (WeiboException e) {
						e.printStackTrace();
					}
				}
			}.start();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Reports only whether the GPS provider is enabled, not whether a fix is available, which is
	 * why the distance step still has its own fallback.
	 */
	private boolean isOpenGPS() {
		LocationManager locationManager = (LocationManager)this.getSystemService(Context.LOCATION_SERVICE);
		if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
			return true;
		}
		return false;
	}
}
