/*
 * Activity that lists sights for the city and classid passed in by its launcher. getView runs
 * getData on a worker thread, which fetches a flat string list from the web service and groups it
 * into jqitems records in allitems. A handler on the main thread then hides the loading views and
 * binds allitems to the list. Tapping a row opens item_show with that record. getItemData and
 * showItem instead fetch one record's details by its id and pass that list on.
 */
package com.caldaren;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.caldaren.adapter.jqListAdapter;
import com.caldaren.classes.jqitems;
import com.caldaren.customer.customerActivity;
import com.caldaren.webservice.service;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class allitem extends customerActivity{
    /**
     * Index into allitems that getItemData uses to pick the record whose id it sends.
     */
    private int Position;
    private TextView tv;
    private ProgressBar mProgressBar;
    private  ListView lv;
    private LinearLayout ll;
    public String city,classid;
    
  /**
   * Flat response from the service, where each consecutive group of 12 strings forms one record.
   */
  public List<String> all = new ArrayList<String>();
  public List<jqitems> allitems = new ArrayList<jqitems>();
  /**
   * Detail fields for a single sight, filled by getItemData and sent by showItem.
   */
  public List<String> jqitem = new ArrayList<String>();
     
     @Override
public void onCreate(Bundle savedInstanceState) {
 super.onCreate(savedInstanceState);
 
 setContentView(R.layout.allitem);
 mProgressBar=(ProgressBar) findViewById(R.id.progressbar);
 tv=(TextView) findViewById(R.id.tv_loading);
 ll=(LinearLayout) findViewById(R.id.ll_all);
 
//取得上一个窗口的数据
 
 Intent intent=getIntent();
 // The launcher must supply extras with city and classid, which getData sends as request
 // parameters.
 Bundle bundle=intent.getExtras();
  city = bundle.getString("city");
  classid = bundle.getString("classid");
  
  

   // Loading starts before the click listener is set; the listener reads allitems only when a row
   // is tapped.
   getView();
   
  
   //设置监听事件
   lv=(ListView) findViewById(R.id.lv_allitem);
   lv.setClickable(true);
     lv.setOnItemClickListener(new AdapterView.OnItemClickListener()
     {
         @Override
         public void onItemClick(AdapterView<?> parent, View view, int position,
                long id) {
             Intent itemintent=new Intent(allitem.this,item_show.class);
             Bundle itembundle=new Bundle();
             // position indexes allitems directly because the adapter is built on that same list.
             itembundle.putSerializable("tour", allitems.get(position));
             itemintent.putExtras(itembundle);
             startActivityForResult(itemintent, 0);
         }
        
         
     });
     
}


public void getItemData()
{
    jqitems item = allitems.get(Position);
    
    final String[][] irequest = { { "ParkId", item.getid() }};

 service topservice = new service("GetSys_SightInfoById",
  irequest,false);
 jqitem = topservice.getItems();
}


public void showItem()
{
    Intent itemintent=new Intent(this,item_show.class);
    Bundle itembundle=new Bundle();
    // Sent under the key ipowitem, while the row click handler sends one record under the key
    // tour.
    itembundle.putSerializable("ipowitem", (Serializable) jqitem);
    itemintent.putExtras(itembundle);
    startActivityForResult(itemintent, 0);
}



public void getView()
{
     // Created on the main thread from onCreate, so handleMessage runs there and may touch views.
     final Handler handler = new Handler() {
         @Override
         public void handleMessage(Message msg) {
             	 ll.setGravity(Gravity.NO_GRAVITY);
             	 mProgressBar.setVisibility(View.GONE);
             	 tv.setVisibility(View.GONE);
                  ListView lv=(ListView) findViewById(R.id.lv_allitem);
                  jqListAdapter adapter = new jqListAdapter(allitem.this, allitems,lv); 
                  lv.setAdapter(adapter);
                  lv.setSelection(0);
         }

        };
        Thread t = new Thread(new Runnable() {

         
         // The message is sent even when getData throws, so the progress bar and loading text
         // always give way to the list.
         public void run() {
          try {
              //服务线程
              getData();
          } catch (Exception e) {
           e.printStackTrace();
          }
          //回到主线程
          handler.sendEmptyMessage(0);
         }

        });
        t.start();

}




/**
 * Runs on the worker thread and appends to allitems, so calling it again would duplicate entries.
 */
public void getData()
{
    final String[][] irequest = {{"city", city},{"classid", classid}};
    service topservice = new service("GetSightInfoByClassAndCity",
            irequest,false);
    all=topservice.getItems();

    
    // each record spans 12 consecutive fields
    int paras = 12; 
    // Integer division drops a trailing partial record: 30 strings give 2 records, and the last 6
    // are ignored.
    for ( int i = 0; i < all.size()/paras; i++)
    {
        // Fields are reordered for the constructor: for i=1 it receives indexes 20, 13, 14, 12, 15
        // to 19, then 21, 22 and 23.
        jqitems jq = new jqitems(all.get(paras*i+8),all.get(paras*i+1),all.get(paras*i+2),
                all.get(paras*i+0),all.get(paras*i+3),all.get(paras*i+4),all.get(paras*i+5),
                all.get(paras*i+6),all.get(paras*i+7),all.get(paras*i+9),all.get(paras*i+10),
                all.get(paras*i+11));
        
        allitems.add(jq);
    }
}

}
