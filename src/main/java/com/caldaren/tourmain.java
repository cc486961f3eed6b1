/*
 * Main screen of a sightseeing app for one saved city. It shows a paged list of sights, a list of
 * sight classes that narrows the sights to one class, the weather, and rotating theme-activity
 * titles. Each web-service call runs on a worker thread, and the result is handed to a Runnable on
 * the UI thread that builds the adapters and sets visibility. The fields page, limit, start,
 * lastitem, isAll and hasFootView hold the paging state, which the scroll listener, the tab
 * buttons and onActivityResult read and reset. The city field must be set before show_top10,
 * showweather or get_tourclass run, because all of them read city.name().
 */
package com.caldaren;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewSwitcher.ViewFactory;

import com.caldaren.adapter.jqListAdapter;
import com.caldaren.adapter.tour_class_Adapter;
import com.caldaren.classes.Weather;
import com.caldaren.classes.cityclass;
import com.caldaren.classes.jqitems;
import com.caldaren.classes.themeactivity;
import com.caldaren.classes.tour_class;
import com.caldaren.customer.customerActivity;
import com.caldaren.webservice.service;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class tourmain extends customerActivity implements ViewFactory{
	protected int myMenuSettingTag=0;
	public LinearLayout frame1,frame2;
	private TextSwitcher mSwitcher;
	public int ActivityNum;
	public TextView empty;
	public List<String> top10=new ArrayList<String>();
	public List<String> jqitem=new ArrayList<String>();
	public List<jqitems> top10items=new ArrayList<jqitems>();	
	public ListView hot;
	protected Menu myMenu;
	public List<jqitems> allitems=new ArrayList<jqitems>();	
	/**
	 * Index into activities for the next title the switcher shows; it wraps to 0 after the last
	 * one.
	 */
	public int mCounter = 1;
	RadioButton btn_hot,btn_all;
	private jqitems jq;
	private jqListAdapter adapter;
	public LinearLayout ll;
	public View footerView;
	public cityclass city;
	public tour_class classitem;
	public String classid;
	public TextView loading;
	public ImageView weather_img;
	public TextView weather_text;
	public TextView weather_num;
	public List<Weather> weather;
	private final int ICON_LIST_DIALOG=1;
	/**
	 * Row position from the last click on the sight list; showItem checks it against top10items
	 * before using it.
	 */
	private int Position;
	/**
	 * One drawable per row of the more-items dialog; its length sets the row count of
	 * ListItemAdapter.
	 */
	private int[] imgIds={R.drawable.icon,R.drawable.icon};
	private LinearLayout qiehuan,more,youhui;
	/**
	 * The 1-based page index into the paged sight request, and limit is its page size.
	 */
	private boolean loadingMore=false;
	/**
	 * List position that gets selected after a reload: (page-1)*limit once a page has been
	 * appended, otherwise 0.
	 */
	private int start=0;
	public  List<themeactivity> activities=new ArrayList<themeactivity>();
	private int page=1;
	private int limit=10;
	/**
	 * Position just past the last visible row, updated on every scroll; the scroll listener
	 * compares it with the adapter count.
	 */
	private int lastitem=0;
	public List<tour_class> tourclass=new ArrayList<tour_class>();	
	ListView listView_class;
	ProgressBar pb_class;
	public AlertDialog alertdialog;
	public Dialog dialog;
	public String[] mThumbIds;
	/**
	 * True while the sight list shows one class (single unpaged request) instead of the paged list
	 * for the whole city.
	 */
	public boolean isAll=false;
	/**
	 * Tracks whether footerView is attached to the sight list, so that add and remove happen only
	 * once each.
	 */
	public boolean hasFootView=true;
	public String parkid;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tourmain);
        startApp();
        pb_class=(ProgressBar)findViewById(R.id.pb_dialog);
        listView_class=(ListView) findViewById(R.id.lv_dialog);
        // The class list starts empty, so the first click on the all tab fetches it.
        tourclass=new ArrayList<tour_class>();
		frame1=(LinearLayout)findViewById(R.id.frame1);
		frame2=(LinearLayout)findViewById(R.id.frame2);
        ll=(LinearLayout)findViewById(R.id.ll_top10);
        loading=(TextView)findViewById(R.id.loading);
        weather_img=(ImageView)findViewById(R.id.img_main_weather);
        weather_text=(TextView)findViewById(R.id.tv_main_weather_text);
        weather_num=(TextView)findViewById(R.id.tv_main_weather_num);
        empty=(TextView)findViewById(R.id.empty);
        SharedPreferences sp=preferences(this);
        setTopbutton();
        setSwitch();
        hot=(ListView)findViewById(R.id.lv_top10);
        // The footer row signals that more pages may follow; it is attached before the list gets
        // an adapter.
        footerView = ((LayoutInflater)this.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
        		.inflate(R.layout.list_footview, null,false);
        hot.addFooterView(footerView);
        hot.setClickable(true);
        hot.setOnItemClickListener(new OnItemClickListener(){
    		public void onItemClick(AdapterView<?> parent,
					View v,
					int position, 
					long id){
    			// On a click on the footer row, position equals top10items.size(), and showItem
    			// ignores it.
    			Position=position;
				showItem();
			}		
		});	
        hot.setOnScrollListener(new OnScrollListener(){
        	public void onScrollStateChanged(AbsListView view,int scrollState){
        		// load the next page once the end of the list is reached
        		if(lastitem>=adapter.getCount()&&scrollState==OnScrollListener.SCROLL_STATE_IDLE){
        			if(!isAll){
        				// Another page is fetched only if the last page came back full, meaning
        				// size >= page*limit. Example with limit 10: page 1 and 10 items gives
        				// 10-10+1=1 > 0, so page 2 loads; 7 items gives -2, so nothing happens.
        				if((top10items.size()-page*limit+1)>0){
        					page++;
        					Thread thread=new Thread(null,new Runnable(){
        						public void run(){
        							try{
        								get_top10();
        								// returnRes rebuilds the adapter on the UI thread from the
        								// list that get_top10 just replaced.
        								runOnUiThread(returnRes);
        							}catch (Exception e) {
        								e.printStackTrace();
        								}		
        							}
        						});
        					thread.start();	
        				}
        			}
        		}
        	}
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// Because the footer is counted here, lastitem reaches adapter.getCount() once the
				// footer scrolls into view.
				lastitem=firstVisibleItem+visibleItemCount;
			}
        });
        Log.d("tourmain","create");
        // With no saved city, no data can be requested, so the loader is hidden and the city
        // picker opens; its result comes back through onActivityResult.
        if(!sp.contains("city_name")){
        	Intent itemintent=new Intent(tourmain.this,city_select.class);
			empty.setText("请先选择城市！");
			empty.setVisibility(View.VISIBLE);
            ll.setGravity(Gravity.CENTER);
            ProgressBar pb=(ProgressBar)findViewById(R.id.pb_main_loading);
            pb.setVisibility(View.GONE);
			this.startActivityForResult(itemintent,0);

        }else{
    		// The saved city is rebuilt from preferences, and then the sights and weather load for
    		// it.
    		city=new cityclass(sp.getInt("city_id",0),
    				sp.getString("city_province", ""),
    				sp.getString("city_name", ""),
    				sp.getString("city_pinyin", ""),
    				Double.parseDouble(sp.getString("city_latiude","")),
    				Double.parseDouble(sp.getString("city_longitude","")),
    				sp.getString("city_py",""),
    				sp.getString("city_provincepy",""));
            show_top10();
    		showweather();
        }
		qiehuan=(LinearLayout)findViewById(R.id.bg_city);
		more=(LinearLayout)findViewById(R.id.bg_more);
		youhui=(LinearLayout)findViewById(R.id.bg_youhui);
		// Each footer button highlights itself with foot_btn_bg and resets the other two to
		// foot_btn_bg2 before it starts its screen.
		qiehuan.setOnClickListener(new OnClickListener(){
			public void onClick(View v){
				qiehuan.setBackgroundResource(R.drawable.foot_btn_bg);
				youhui.setBackgroundResource(R.drawable.foot_btn_bg2);
				more.setBackgroundResource(R.drawable.foot_btn_bg2);
				Intent intent=new Intent(tourmain.this,city_select.class);
				startActivityForResult(intent, 0);
			}
		});
		youhui.setOnClickListener(new OnClickListener(){
			public void onClick(View v){
				youhui.setBackgroundResource(R.drawable.foot_btn_bg);
				qiehuan.setBackgroundResource(R.drawable.foot_btn_bg2);
				more.setBackgroundResource(R.drawable.foot_btn_bg2);
				Intent intent=new Intent(tourmain.this,youhui_info.class);
				startActivityForResult(intent, 0);
			}
		});
		more.setOnClickListener(new OnClickListener(){
			public void onClick(View v){
				more.setBackgroundResource(R.drawable.foot_btn_bg);
				youhui.setBackgroundResource(R.drawable.foot_btn_bg2);
				qiehuan.setBackgroundResource(R.drawable.foot_btn_bg2);
				// With GPS off, the user is offered the security settings screen; the map screen
				// opens only when the GPS provider is enabled.
				if(!isOpenGPS()){
					AlertDialog.Builder b = new AlertDialog.Builder(tourmain.this)
					.setTitle("没有开启GPS模块")
					.setMessage("是否对GPS进行设置?");			  
					b.setPositiveButton("是",new DialogInterface.OnClickListener(){
						public void onClick(DialogInterface dialog, int whichButton) {
							Intent intent=new Intent(android.provider.Settings.ACTION_SECURITY_SETTINGS);
							startActivityForResult(intent,0);
						}}).setNeutralButton("否",new DialogInterface.OnClickListener(){
							public void onClick(DialogInterface dialog, int whichButton) {
								dialog.cancel();			    
									}}).show();	
				}else{
					Intent intent=new Intent(tourmain.this,location_map.class);
					startActivityForResult(intent, 0);
				}
			}
		});
		btn_hot=(RadioButton)findViewById(R.id.btn_hot);
		btn_hot.setOnClickListener(new OnClickListener(){
			public void onClick(View v){
				frame2.setVisibility(View.GONE);
				frame1.setVisibility(View.VISIBLE);
				// The list is reloaded only when coming back from class mode. Paging is reset and
				// the footer is re-attached if class mode removed it.
				if(isAll==true){
					isAll=false;
					page=1;
					lastitem=0;
					start=0;
					top10items.clear();
					if(!hasFootView){
					hot.addFooterView(footerView);
					Log.d("tourmain","add");
					hasFootView=true;}
					show_top10();
				}
			}				
		});
		btn_all=(RadioButton)findViewById(R.id.btn_all);
		btn_all.setOnClickListener(new OnClickListener(){
			public void onClick(View v){
				frame1.setVisibility(View.GONE);
				frame2.setVisibility(View.VISIBLE);
				// Runs on the UI thread after the class fetch below and shows the classes in
				// frame2.
				final Runnable handler=new Runnable(){
					public void run(){
						tour_class_Adapter adapter=new tour_class_Adapter(tourmain.this,tourclass,listView_class);
						listView_class.setAdapter(adapter);
						listView_class.setSelection(0);
						pb_class.setVisibility(View.GONE);
						listView_class.setVisibility(View.VISIBLE);
						listView_class.setOnItemClickListener(new OnItemClickListener(){
							public void onItemClick(AdapterView<?> parent,
									View v,
									int position, 
									long id){
								// Picking a class switches back to the sight tab in class mode.
								// The footer is removed because class results come in one unpaged
								// request.
								btn_hot.setChecked(true);
								classid=tourclass.get(position).getclassid();
								isAll=true;
								page=1;
								lastitem=0;
								start=0;
								if(hasFootView){
								hot.removeFooterView(footerView);
								Log.d("tourmain","remove");
								hasFootView=false;}
								show_top10();
								}
						});
					}
				};
				Thread t =new Thread(new Runnable(){
					public void run(){
						try{
							// Classes are fetched only while the list is empty, so later clicks
							// reuse the cached list until a city change clears it.
							if(tourclass.size()<1)
								get_tourclass();
						}catch (Exception e) {
							e.printStackTrace();
						}
						runOnUiThread(handler);
					}
				});
	        	t.start();
				}
			});
		Button btn_edit_search = (Button) findViewById(R.id.edit_search);
		btn_edit_search.setOnClickListener(new OnClickListener(){
			public void onClick(View v){
					// city is set only once a city has been saved or selected.
					if(city==null){
						Toast.makeText(tourmain.this,"请先选择城市！",Toast.LENGTH_SHORT).show();
						return;
					}
				  	Intent itemintent=new Intent(tourmain.this,item_search.class);
	        		Bundle extras=new Bundle();
	        		// The search screen gets the current city name under the key "city".
	        		extras.putString("city",city.name());
	        		itemintent.putExtras(extras);
					startActivityForResult(itemintent,0);
				
			}
		});
    }
    /**
     * Opens the icon list dialog that onCreateDialog builds for ICON_LIST_DIALOG.
     */
    public void show_more_dialog(){
    	showDialog(ICON_LIST_DIALOG);
    }
    @Override
    protected Dialog onCreateDialog(int id) {
    	if(id!=ICON_LIST_DIALOG)
    		return super.onCreateDialog(id);
    	// Row 0 opens the favorites screen; any other row opens info_more.
    	return new AlertDialog.Builder(this).setAdapter(new ListItemAdapter(), new DialogInterface.OnClickListener() {
    		public void onClick(DialogInterface dialog, int which) {
    			startActivity(new Intent(tourmain.this, which==0?item_favorite.class:info_more.class));
    		}
    	}).create();
    }
    public void get_top10(){
    	Log.d("tourmain",isAll+":"+page);
		// In list mode pages accumulate: page 1 clears the list and later pages append. Class mode
		// always clears and fetches every match in one unpaged request. This runs on a worker
		// thread, so it fills a copy and leaves the list on screen as it is until the UI thread
		// builds the adapter for the new one.
		List<jqitems> items=new ArrayList<jqitems>(top10items);
		if(!isAll){
    		if(page==1)
    			items.clear();
    	String irequest[][]=new String[][]{
        		{"City",city.name()},
        		{"PageSize",String.valueOf(limit)}, 	
        		{"CurrentIndex",String.valueOf(page)}};
    	// The request sends City, PageSize=limit and CurrentIndex=page, so the service pages the
    	// results itself.
    	top10=new service("GetAllSightInfoByCity",irequest,false).getItems();// Get All Sight Information.
        // each sight record spans 12 consecutive fields
        for(int i=0;i<top10.size()/12;i++)  {
        	// The record's field 8 is the first constructor argument, followed by fields 1 and 2,
        	// then field 0, then fields 3 to 7 and 9 to 11. Example: with 25 fields, 25/12 gives 2
        	// records and the last field is dropped.
        	jq=new jqitems(top10.get(12*i+8),top10.get(12*i+1),top10.get(12*i+2),top10.get(12*i),top10.get(12*i+3),top10.get(12*i+4),top10.get(12*i+5),top10.get(12*i+6),top10.get(12*i+7),top10.get(12*i+9),top10.get(12*i+10),top10.get(12*i+11));
        	items.add(jq);
        }
    	}else{
    		items.clear();
        	String irequest[][]=new String[][]{
            		{"city",city.name()},
            		{"classid",classid}};
            	top10=new service("GetSightInfoByClassAndCity",irequest,false).getItems();
                // Class results use the same 12-field record layout as the paged request.
                for(int i=0;i<top10.size()/12;i++)  {
                	jqitems jq=new jqitems(top10.get(12*i+8),top10.get(12*i+1),top10.get(12*i+2),top10.get(12*i),top10.get(12*i+3),top10.get(12*i+4),top10.get(12*i+5),top10.get(12*i+6),top10.get(12*i+7),top10.get(12*i+9),top10.get(12*i+10),top10.get(12*i+11));
                	items.add(jq);
                }
    	}
    	// The worker's list replaces the shared one in one assignment; the UI-thread Runnable then
    	// builds its adapter from the new reference.
    	top10items=items;

    }
    /**
     * Appends one tour_class per group of 4 fields, passing the fields in reverse order (3, 2, 1,
     * 0); it only adds to tourclass and never clears it.
     */
    public void get_tourclass(){
    	String irequest[][]=new String[][]{
        		{"city",city.name()}};
        service topservice=new service("GetSys_SightClassAll",irequest,true);// Get Tourclass Information.
        List<String> item=topservice.getItems();
        for(int i=0;i<item.size()/4;i++)  {
        	classitem=new tour_class(item.get(4*i+3),item.get(4*i+2),item.get(4*i+1),item.get(4*i));
        	tourclass.add(classitem);
        }
    }
    /**
     * Shows the loading state for frame1, fetches on a worker thread with get_top10, and then
     * fills the sight list on the UI thread.
     */
    public void show_top10(){
		frame2.setVisibility(View.GONE);
		frame1.setVisibility(View.VISIBLE);
		// The class-list widgets are reset too, so the next visit to the all tab shows the
		// progress bar until its adapter is built.
		pb_class.setVisibility(View.VISIBLE);
		listView_class.setVisibility(View.GONE);
        ll.setGravity(Gravity.CENTER);
        ProgressBar pb=(ProgressBar)findViewById(R.id.pb_main_loading);
        pb.setVisibility(View.VISIBLE);
        hot.setVisibility(View.GONE);
        TextView city_name=(TextView)findViewById(R.id.tv_tourmain_city);
        city_name.setText(city.name());
        final Runnable handler=new Runnable(){
        	public void run(){
                ProgressBar pb=(ProgressBar)findViewById(R.id.pb_main_loading);
                pb.setVisibility(View.GONE);
                ll.setGravity(Gravity.NO_GRAVITY);
            	ListView listView=(ListView)findViewById(R.id.lv_top10);
                adapter=new jqListAdapter(tourmain.this,top10items,listView);
                listView.setAdapter(adapter);
                // Fewer results than one page means no more pages, so the footer is removed. In
                // class mode it was already removed, and the flag stays false.
                if(top10items.size()<limit){
                	listView.removeFooterView(footerView);
                	hasFootView=false;}
                // An empty result leaves the list visible, with only the footer, and shows a
                // not-found message.
                if(top10items.size()<1){
        			empty.setText("没有找到景点");
        			empty.setVisibility(View.VISIBLE);}
                // start is 0 after every reset, so a fresh load opens at the top.
                listView.setSelection(start);
                hot.setVisibility(View.VISIBLE);
			}
        };
        Thread t1=new Thread(new Runnable(){
			public void run(){
				try{
					get_top10();
				}catch (Exception e) {
					e.printStackTrace();
				}
				runOnUiThread(handler);
			}
		});
		t1.start();
    }
	/**
	 * Factory for the TextSwitcher; it creates the bottom-aligned, 12sp text views that the
	 * switcher alternates between.
	 */
	public View makeView() {
        TextView t = new TextView(this);
        t.setGravity(Gravity.BOTTOM);
        t.setTextSize(12);
        return t;
    }
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// resultCode 1 means a city was chosen; all paging state, class mode and cached lists are
		// reset before reloading for it.
		if(resultCode==1){
			// The picker has already stored the chosen city in preferences, so it is read back
			// with the same keys onCreate uses.
			SharedPreferences sp=preferences(this);
    		city=new cityclass(sp.getInt("city_id",0),
    				sp.getString("city_province", ""),
    				sp.getString("city_name", ""),
    				sp.getString("city_pinyin", ""),
    				Double.parseDouble(sp.getString("city_latiude","")),
    				Double.parseDouble(sp.getString("city_longitude","")),
    				sp.getString("city_py",""),
    				sp.getString("city_provincepy",""));
    		limit=10;
    		page=1;
    		start=0;
    		lastitem=0;
    		// New lists are created rather than cleared. The empty tourclass makes the all tab
    		// fetch the classes of the new city.
    		top10items=new ArrayList<jqitems>();
    		tourclass=new ArrayList<tour_class>();	
    		isAll=false;
    		// Class mode or a short page may have removed the footer, and the city's first page
    		// needs it back.
    		if(!hasFootView){
    		hot.addFooterView(footerView);
    		hasFootView=true;}
    		empty.setVisibility(View.GONE);
            show_top10();
    		showweather();
		}
	}
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
		if("my_uid".equals(key)){
		}
	}
    public void showweather(){
    	// Only the loading label shows until runWeather replaces it with either the weather or a
    	// failure text.
    	loading.setVisibility(View.VISIBLE);
        weather_img.setVisibility(View.GONE);
        weather_text.setVisibility(View.GONE);
        weather_num.setVisibility(View.GONE);
    	Thread t =new Thread(new Runnable(){
    		public void run(){
    			try{
    				weather=searchWeather(city.name());
    				}catch(Exception e)
    				{Log.e("exception",e.getMessage());}
    		runOnUiThread(runWeather);}//传入UI线程
    		});
    	t.start();
    }
    private Runnable runWeather = new Runnable(){
		public void run(){
	        loading.setVisibility(View.GONE);
			// A null or empty weather list is treated as a failed fetch.
			if(weather==null||weather.size()<=0){	
		        weather_text.setVisibility(View.VISIBLE);
		        weather_text.setText("获取失败");
			}else{
		        weather_img.setVisibility(View.VISIBLE);
		        // Only the first weather entry is shown. Example: low 12 and high 20 display as
		        // "12- 20℃".
		        weather_img.setImageDrawable(loadImage(weather.get(0).getImageUrl()));
		        weather_text.setVisibility(View.VISIBLE);
		        weather_text.setText(weather.get(0).getCondition());
		        weather_num.setVisibility(View.VISIBLE);
		        weather_num.setText(weather.get(0).getLowTemp()+"- "+weather.get(0).getHighTemp()+"℃");}
			}};
    /**
     * Runs after a further page has been fetched by the scroll listener. It rebuilds the adapter
     * from the grown list and keeps the newest page in view.
     */
    private Runnable returnRes = new Runnable() { 
		   public void run() {
		     	ListView lv=(ListView)findViewById(R.id.lv_top10);
		        adapter=new jqListAdapter(tourmain.this,top10items,lv);
		    	lv.setAdapter(adapter);
		    	// A short page means no more data, so the footer goes; hasFootView keeps it from
		    	// being removed twice and lets a city change add it back.
		    	if(top10items.size()<(page*limit)&&hasFootView){
		    	// Example with limit 10 on page 2: 20 items are expected, 15 arrive, and the
		    	// footer is removed.
		    	lv.removeFooterView(footerView);
		    	hasFootView=false;
		    	Log.d("tourmain","remove");}
		    	// Selects the first row of the newest page. Example: page 3 with limit 10 selects
		    	// row 20.
		    	start=(page-1)*limit;
		        lv.setSelection(start);
			}
			};
			public void showItem(){
				// Positions at or beyond the list size, such as the footer row, open nothing.
				if(Position<top10items.size()){
        		Intent itemintent=new Intent(tourmain.this,item_show.class);
        		Bundle extras=new Bundle();
        		// The selected sight is passed whole as a Serializable extra under "tour".
        		extras.putSerializable("tour",top10items.get(Position));
        		itemintent.putExtras(extras);
				this.startActivityForResult(itemintent,0);}
			}
	/**
	 * Adapter for the more-items dialog. Row i takes its text from more_dialog_items[i] and its
	 * left icon from imgIds[i], so that array needs at least imgIds.length entries.
	 */
	class ListItemAdapter extends BaseAdapter {
		public int getCount() {
			return imgIds.length;
		}
		public Object getItem(int position) {
			return null;
		}
		public long getItemId(int position) {
			return 0;
		}
		public View getView(int position, View contentView, ViewGroup parent) {
			TextView textView = new TextView(tourmain.this);
			String text = getResources().getStringArray(R.array.more_dialog_items)[position];
			textView.setText(text);
			textView.setTextSize(24);
			AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(
					LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
			textView.setLayoutParams(layoutParams);
			textView.setGravity(Gravity.CENTER_VERTICAL);
			textView.setMinHeight(65);
			textView.setTextColor(Color.BLACK);
			textView.setCompoundDrawablesWithIntrinsicBounds(imgIds[position],0, 0, 0);
			textView.setPadding(15, 0, 15, 0);
			textView.setCompoundDrawablePadding(15);
			return textView;
			
		}
	}
    @Override
   	protected void onDestroy() {
            // Destroying this activity ends the whole app process.
            android.os.Process.killProcess(android.os.Process.myPid());
   		super.onDestroy();
   	}
  
    /**
     * Back asks for confirmation and returns true, so the default back handling never runs. On
     * confirmation the app goes to the home screen, finishes and exits the VM. Other keys pass to
     * the superclass.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
    	boolean ret = false;
    	if (keyCode == KeyEvent.KEYCODE_BACK) {
    		ret = true;
    		Dialog dialog = new AlertDialog.Builder(this).setMessage("确认退出程序吗？")
    		.setPositiveButton("确定", new DialogInterface.OnClickListener() {
    		public void onClick(DialogInterface dialog, int which) {
                 Intent startMain = new Intent(Intent.ACTION_MAIN); 
                 startMain.addCategory(Intent.CATEGORY_HOME); 
                 startMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
   			       startActivity(startMain);
   			       finish();
   			       System.exit(0);
    		}
    		}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
    	        public void onClick(DialogInterface dialog, int whichButton) {
    	            dialog.cancel();
    	        }
    	    }).create();
    		dialog.show();
    	} else {
    		ret = super.onKeyDown(keyCode, event);
    	}
    	return ret;
	}
	/**
	 * Sets up the slide animations, fetches up to 10 theme activities on a worker thread, and then
	 * starts a rotation of their titles on the UI thread.
	 */
	public void setSwitch() {
        mSwitcher = (TextSwitcher) findViewById(R.id.ts_huodong);
        mSwitcher.setFactory(this);
        Animation in = AnimationUtils.loadAnimation(this,android.R.anim.slide_in_left);
        Animation out = AnimationUtils.loadAnimation(this,android.R.anim.slide_out_right);
        mSwitcher.setInAnimation(in);
        mSwitcher.setOutAnimation(out);
        Thread t =new Thread(new Runnable(){
			public void run(){
		        try {
		    		String irequest[][]=new String[][]{
		            		{"top","10"}};
		        	service topservice=new service("GetThemeActivityByUrl",irequest,false);
		            List<String> item=topservice.getItems();
		            // Each activity spans 3 consecutive fields, passed to themeactivity in the
		            // order they arrive; a trailing incomplete group is dropped.
		            for(int i=0;i<item.size()/3;i++)  {
		            	themeactivity activityitem=new themeactivity(item.get(3*i),item.get(3*i+1),item.get(3*i+2));
		            	activities.add(activityitem);
		            }
		        }catch(Exception e)
	            {e.printStackTrace();
		        }
		        runOnUiThread(new Runnable(){    
		        	public void run() {    
		                // With no activities, no rotation, timer or click handler is set up, and
		                // the switcher stays empty.
		                if (activities.size()>0){
		                	ActivityNum=0;
		                	// rotates through the activity titles
		                	final Handler handler = new Handler() {
			                    // The handler is created inside runOnUiThread, so it is bound to
			                    // the main looper, and the timer thread's messages update the
			                    // switcher on the UI thread.
			                    public void handleMessage(Message msg) {
			                        switch (msg.what) {
			                        case 1:
			                  			mSwitcher.setText(activities.get(ActivityNum).getTitle());
			                  			mSwitcher.setTag(activities.get(ActivityNum).getId());
			                  			ActivityNum++;
			                  			// Wraps the index. With 3 activities the titles show in
			                  			// the order 0, 1, 2, 0, and so on.
			                  			if (ActivityNum > activities.size()-1) {
			                  				ActivityNum = 0;
			                  			}
			                  			break;
			                  		}
			                  		super.handleMessage(msg);
			                  	}
			                  };
			          		// Each timer tick sends message 1, which shows the next title.
			          		TimerTask task = new TimerTask() {
			          			public void run() {
			          				Message message = new Message();
			          				message.what = 1;
			          				handler.sendMessage(message);
			          			}
			          		};
			          		// The timer runs as a daemon. The first tick comes after 5000 ms, then
			          		// one every 5000 ms.
			          		Timer timer = new Timer(true);
			          		// The first title is shown at once, so the tag the click below reads is set.
			          		handler.dispatchMessage(handler.obtainMessage(1));
			          		// 发送
			          		timer.schedule(task, 5000, 5000);
			          		mSwitcher.setOnClickListener(new OnClickListener() {
								public void onClick(View v) {
									  Intent itemintent=new Intent(tourmain.this,rss_item.class);
								  	  // The tag holds the shown activity's id, which is passed to
								  	  // rss_item as "url".
								  	  String url=mSwitcher.getTag().toString();
								  	  Bundle extras=new Bundle();
								  	  extras.putString("url",url);
								  	  itemintent.putExtras(extras);
									  tourmain.this.startActivityForResult(itemintent,0);	
								}
							});
		                }
		            }});
				}});
	        t.start();
    }
	/**
	 * True only when the GPS provider is enabled; network location is not considered.
	 */
	private boolean isOpenGPS(){
    	LocationManager locationManager =(LocationManager) this.getSystemService(Context.LOCATION_SERVICE);
    	if(locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER))
    		return true;
    	else
    		return false;	
    }
}
