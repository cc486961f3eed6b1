/*
 * Shows the photos for one park in a grid and lets the user share either a tapped grid photo or
 * one picked from the gallery through weibo4android. showPhoto starts a worker thread that runs
 * getImages to fill photo and mThumbIds from the web service, and a Handler then builds the grid
 * and wires the click listeners on the UI thread. Both share paths open a dialog held in the
 * shared field dialog and put the image to upload in the shared field file. sendcontent reads the
 * dialog's text and has setImageSize write a downsized JPEG of file before uploading it. Without
 * an access token, a request token is fetched first and stored in OAuthConstant, and
 * onActivityResult later exchanges a returned pin for the access token.
 */
package com.caldaren;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.caldaren.apps.AsyncImageLoader;
import com.caldaren.customer.OAuthConstant;
import com.caldaren.webservice.service;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import weibo4android.Weibo;
import weibo4android.WeiboException;
import weibo4android.http.AccessToken;
import weibo4android.http.RequestToken;

public class item_photo extends Activity {
	
	/**
	 * Grid image URLs, one for each pair of strings from the service; ImageAdapter's count and the
	 * download on a grid tap both index into it.
	 */
	public String[] mThumbIds;
	public String parkId;
	public String tour_name;
	/**
	 * Flat list from the service, read in pairs by getImages; its size decides whether the grid or
	 * the empty-text message is shown.
	 */
	public List<String> photo = new ArrayList<String>();
	/**
	 * Image to share: set by a finished grid download or a gallery pick, cleared on each grid tap,
	 * and decoded by setImageSize.
	 */
	public File file;
	/**
	 * Share dialog from the most recent tap; onActivityResult and sendcontent both look up views
	 * in whichever dialog this holds when they run.
	 */
	public Dialog dialog;
	/**
	 * Opens the gallery share dialog; the handler makes it visible only when photos were found.
	 */
	public ImageView shareimg;
	private ProgressBar mProgressBar;
	private TextView tv;
	private LinearLayout ll;

	/**
	 * Reads the park id and tour name from the launching intent, adds the tour name to the title,
	 * and starts the photo load.
	 */
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		setContentView(R.layout.item_photo);

        Intent intent = this.getIntent();
		parkId = intent.getStringExtra("ID");
		tour_name = intent.getStringExtra("tour_name");
		setTitle(getTitle() + "-" + tour_name);
		shareimg = (ImageView) findViewById(R.id.item_photo_btn);

		mProgressBar = (ProgressBar)findViewById(R.id.pb_item_photo);
		
		tv = (TextView)findViewById(R.id.tv_item_photo_loading);
		ll = (LinearLayout)findViewById(R.id.ll_item_photo);
		
		showPhoto();
	}

	/**
	 * Handles two kinds of result: a gallery pick with RESULT_OK, and a non-OK result whose code
	 * is 10 and which carries data holding a pin.
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		if (resultCode == RESULT_OK) {

			Uri uri = data.getData();
			ContentResolver cr = this.getContentResolver();
			try {
				//获取图片并显示
				Bitmap bitmap = BitmapFactory.decodeStream(cr.openInputStream(uri));
				// Shows the picked image in the dialog opened most recently, the one whose
				// photo_ll started the picker.
				ImageView imageView = (ImageView) dialog.findViewById(R.id.photo_get_img);
				imageView.setImageBitmap(bitmap);
			} catch (FileNotFoundException e) {
				Log.e("Exception", e.getMessage(), e);
			} catch (Exception e) {
				e.printStackTrace();
			}
			// 取得选择图片的路径
			String[] proj = { MediaStore.Images.Media.DATA };
			// Resolves the content URI to a file path through the DATA column, because
			// setImageSize decodes by path. A provider without that column or path leaves no file
			// to share.
			Cursor actualimagecursor = managedQuery(uri, proj, null, null, null);

			// getColumnIndex returns -1 when the DATA column is absent, which the next lines turn
			// into a null path.
			int actual_image_column_index = actualimagecursor.getColumnIndex(MediaStore.Images.Media.DATA);

			actualimagecursor.moveToFirst();

			String path = actual_image_column_index < 0 ? null : actualimagecursor.getString(actual_image_column_index);
			System.out.println("image path ===>" + path);
			
			// A null path leaves file null, so nothing from this pick is available to
			// setImageSize.
			file = path == null ? null : new File(path);
		} else {
			// Non-OK results are acted on only when the code is 10 and data is present; anything
			// else falls through to the superclass call.
			if (resultCode == 10 && data != null) {
				final String verifier = data.getStringExtra("pin");

				// Exchanging the verifier is network I/O, so it runs off the UI thread.
				new Thread() {
					@Override
					public void run() {
						try {
							// Uses the request token stored by the grid dialog's send click before
							// it opened AuthActivity; the exchange needs that token together with
							// the verifier.
							RequestToken requestToken = OAuthConstant.getInstance().getRequestToken();
							AccessToken accessToken = requestToken.getAccessToken(verifier);
							OAuthConstant.getInstance().setAccessToken(accessToken);
						} catch (WeiboException e) {
							e.printStackTrace();
						}
					}
				}.start();
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/*
	 * 初始化图片GridView
	 */
	public void showPhoto() {

		// Runs on the UI thread after the loader thread finishes. It hides the progress bar, then
		// either builds the grid and both share listeners or shows the empty-text message.
		final Handler handler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				ll.setGravity(Gravity.NO_GRAVITY);
				mProgressBar.setVisibility(View.GONE);
				// If getImages threw before assigning photo, photo is still the empty list created
				// with the activity, so the empty text is shown.
				if (photo.size() > 0) {
					tv.setVisibility(View.GONE);
					shareimg.setVisibility(View.VISIBLE);
					GridView gridview = (GridView) findViewById(R.id.gv_item_photo);
					// The adapter reads mThumbIds, which getImages filled before this message was
					// sent.
					gridview.setAdapter(new ImageAdapter(item_photo.this));

					gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

						public void onItemClick(AdapterView parent, View v, int position, long id) {
							/*自定义dialog*/
							dialog = new Dialog(item_photo.this, R.style.Theme_myDialog); // 创建自定义样式dialog
							dialog.setContentView(R.layout.dialog_photo);   //自定义布局
							dialog.show();
							final ImageView imgv = (ImageView) dialog.findViewById(R.id.photo_send_imgv);
							ProgressBar loading = (ProgressBar) dialog.findViewById(R.id.photo_footLoading);
							// The dialog's loading bar stays hidden until a share is submitted.
							loading.setVisibility(View.GONE);
							final ImageView imgG = (ImageView) dialog.findViewById(R.id.photo_get_img);
							// No file to share until this photo's download has finished.
							file = null;
							//获取图片并显示
							new Thread() {
								@Override
								public void run() {
									try {
										// This download runs off the UI thread. The dialog image appears,
										// and file is set, only after the whole file is written.
										URL url = new URL(mThumbIds[position]);
										Log.d("item_photo", mThumbIds[position]);
										URLConnection conn = url.openConnection();
										conn.connect();
										InputStream is = conn.getInputStream();
										//存储
										File saved = new File(Environment.getExternalStorageDirectory(), new Date().getTime() + ".jpg");
										OutputStream os = new FileOutputStream(saved);
										byte[] buffer = new byte[8192];
										int bytesRead;
										while ((bytesRead = is.read(buffer, 0, buffer.length)) != -1) {
											os.write(buffer, 0, bytesRead);
										}
										os.close();

										BitmapFactory.Options options = new BitmapFactory.Options();
										// A sample size of 1 decodes the saved image at full size.
										options.inSampleSize = 1; //width，hight设为原来的1
										// 从保存的文件解码图片
										final Bitmap bm = BitmapFactory.decodeFile(saved.getPath(), options);

										is.close();
										// Set from this worker thread; a send tapped before this
										// line runs finds file still null.
										file = saved;
										runOnUiThread(new Runnable() {
											public void run() {
												imgG.setImageBitmap(bm);
											}
										});
									} catch (IOException e) {
										e.printStackTrace();
									} catch (Exception e) {
										e.printStackTrace();
									}
								}
							}.start();

							// Send button of the grid dialog. Without an access token it only
							// starts authorization and sends nothing, so the user has to tap again
							// after authorizing.
							imgv.setOnClickListener(new View.OnClickListener() {

								public void onClick(View v) {
									// 这里开始提交分享图片
									AccessToken accessToken = OAuthConstant.getInstance().getAccessToken();
									if (accessToken == null) {
										System.setProperty("weibo4j.oauth.consumerKey", Weibo.CONSUMER_KEY);
										System.setProperty("weibo4j.oauth.consumerSecret", Weibo.CONSUMER_SECRET);
										final Weibo weibo = new Weibo();

										// Fetching the request token is network I/O, so it runs off
										// the UI thread; the auth screen is started back on it.
										new Thread() {
											@Override
											public void run() {
												try {
													// The request token is stored before the auth screen
													// opens, because onActivityResult needs it to
													// exchange the pin.
													RequestToken requestToken = weibo.getOAuthRequestToken("caldaren://item_show");
													Uri uri = Uri.parse(requestToken.getAuthenticationURL() + "&from=caldaren");
													OAuthConstant.getInstance().setRequestToken(requestToken);
													final Intent intent = new Intent(item_photo.this, AuthActivity.class);
													Bundle bundle = new Bundle();
													bundle.putString("url", uri.toString());
													intent.putExtras(bundle);
													runOnUiThread(new Runnable() {
														public void run() {
															// AuthActivity's reply comes back to
															// onActivityResult.
															startActivityForResult(intent, 0);
														}
													});
												} catch (WeiboException e) {
													e.printStackTrace();
												}
											}
										}.start();
									} else {
										// Runs on the UI thread once sendcontent has shared the
										// image.
										final Runnable handler = new Runnable() {
											public void run() {
												ProgressBar loading = (ProgressBar) dialog.findViewById(R.id.photo_footLoading);
												loading.setVisibility(View.GONE);
												dialog.dismiss();
												/*提示信息*/
												Toast toast = Toast.makeText(getApplicationContext(), "分享图片成功", Toast.LENGTH_SHORT);
												toast.setGravity(Gravity.CENTER, 0, 0);
												toast.show();
											}
										};

										// An image that was not shared keeps the dialog open.
										final Runnable failed = new Runnable() {
											public void run() {
												ProgressBar loading = (ProgressBar) dialog.findViewById(R.id.photo_footLoading);
												loading.setVisibility(View.GONE);
												Toast toast = Toast.makeText(getApplicationContext(), "分享图片失败", Toast.LENGTH_SHORT);
												toast.setGravity(Gravity.CENTER, 0, 0);
												toast.show();
											}
										};

										// Shown before the worker starts; handler or failed hides
										// it again.
										ProgressBar loading = (ProgressBar) dialog.findViewById(R.id.photo_footLoading);
										loading.setVisibility(View.VISIBLE);
										/*pd进度条开始执行*/
										Thread t = new Thread(new Runnable() {

											public void run() {
												boolean sent = false;
												try {
													sent = sendcontent();
												} catch (Exception e) {
													e.printStackTrace();
												}
												// sent stays false when sendcontent throws, so any
												// exception ends in the failure toast.
												item_photo.this.runOnUiThread(sent ? handler : failed);
											}
										});
										t.start();
									}
								}
							});
						}
					});

					// Opens the same dialog layout, but its image comes from the gallery: tapping
					// photo_ll starts a picker whose result onActivityResult handles.
					shareimg.setOnClickListener(new View.OnClickListener() {

						public void onClick(View v) {
							/*自定义dialog*/
							dialog = new Dialog(item_photo.this, R.style.Theme_myDialog); // 创建自定义样式dialog
							dialog.setContentView(R.layout.dialog_photo);   //自定义布局
							dialog.show();
							final ImageView imgv = (ImageView) dialog.findViewById(R.id.photo_send_imgv);
							ProgressBar loading = (ProgressBar) dialog.findViewById(R.id.photo_footLoading);
							loading.setVisibility(View.GONE);
							final LinearLayout photoLayout = (LinearLayout) dialog.findViewById(R.id.photo_ll);

							photoLayout.setOnClickListener(new View.OnClickListener() {

								public void onClick(View v) {
									//选择图片
									Intent intent = new Intent();
									intent.setType("image/*"); //选择图片
									intent.setAction(Intent.ACTION_GET_CONTENT);
									// The picked image lands in onActivityResult with RESULT_OK,
									// which sets file.
									startActivityForResult(intent, 1);

								}
							});

							imgv.setOnClickListener(new View.OnClickListener() {

								public void onClick(View v) {
									// 这里开始提交分享图片
									AccessToken accessToken = OAuthConstant.getInstance().getAccessToken();
									if (accessToken == null) {
										System.setProperty("weibo4j.oauth.consumerKey", Weibo.CONSUMER_KEY);
										System.setProperty("weibo4j.oauth.consumerSecret", Weibo.CONSUMER_SECRET);
										final Weibo weibo = new Weibo();
										// Fetching the request token is network I/O, so it runs off
										// the UI thread; the page is opened back on it.
										new Thread() {
											@Override
											public void run() {
												try {
													// Uses a different callback URI from the grid path
													// and opens the authorization page with ACTION_VIEW
													// instead of AuthActivity, so no result returns to
													// onActivityResult from here.
													RequestToken requestToken = weibo.getOAuthRequestToken("caldaren://sina_accout_to");
													final Uri uri = Uri.parse(requestToken.getAuthenticationURL() + "&from=caldaren");
													OAuthConstant.getInstance().setRequestToken(requestToken);
													runOnUiThread(new Runnable() {
														public void run() {
															startActivity(new Intent(Intent.ACTION_VIEW, uri));
														}
													});
												} catch (WeiboException e) {
													e.printStackTrace();
												}
											}
										}.start();
									} else {
										//这里开始提交文本和图片
										final Runnable handler = new Runnable() {
											public void run() {
												ProgressBar loading = (ProgressBar) dialog.findViewById(R.id.photo_footLoading);
												loading.setVisibility(View.GONE);
												dialog.dismiss();
												/*提示信息*/
												Toast toast = Toast.makeText(getApplicationContext(), "分享图片成功", Toast.LENGTH_SHORT);
												toast.setGravity(Gravity.CENTER, 0, 0);
												toast.show();
											}
										};

										// An image that was not shared keeps the dialog open.
										final Runnable failed = new Runnable() {
											public void run() {
												ProgressBar loading = (ProgressBar) dialog.findViewById(R.id.photo_footLoading);
												loading.setVisibility(View.GONE);
												Toast toast = Toast.makeText(getApplicationContext(), "分享图片失败", Toast.LENGTH_SHORT);
												toast.setGravity(Gravity.CENTER, 0, 0);
												toast.show();
											}
										};

										ProgressBar loading = (ProgressBar) dialog.findViewById(R.id.photo_footLoading);
										loading.setVisibility(View.VISIBLE);
										/*pd进度条开始执行*/
										Thread t = new Thread(new Runnable() {

											public void run() {
												boolean sent = false;
												try {
													sent = sendcontent();
												} catch (Exception e) {
													e.printStackTrace();
												}
												item_photo.this.runOnUiThread(sent ? handler : failed);
											}
										});
										t.start();
									}
								}
							});

						}
					});
				}else{
					// Reached when the service returned nothing or getImages threw before filling
					// photo.
					tv.setText("没人图片，伤不起啊！");
				}
			}
		};

		// 开线程执行
		Thread t = new Thread(new Runnable() {

			public void run() {
				try {

					getImages();
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Sent even when getImages throws, so the progress bar is always hidden.
				handler.sendEmptyMessage(0);// 执行耗时的方法之后发送消给handler

			}
		});

		t.start();
	}

	/**
	 * Runs on a worker thread. It reads the text from the current dialog, uploads a downsized copy
	 * of file with the status text, then deletes that copy, and tells whether the image was shared.
	 */
	public boolean sendcontent() {
		// Called on a worker thread, so this is the dialog current at the moment of the call.
		EditText et = (EditText) dialog.findViewById(R.id.photo_content_et);
		try {
			Weibo weibo = OAuthConstant.getInstance().getWeibo();
			weibo.setToken(OAuthConstant.getInstance().getToken(), OAuthConstant.getInstance().getTokenSecret());
			// setImageSize decodes file, so a share sent before file is set does not reach the
			// upload.
			File temp = setImageSize();
			// The status is a fixed prefix with the tour name, followed by what the user typed.
			weibo.uploadStatus("我使用了#互动旅行# 对#" + tour_name + "# 分享图片:" + et.getText(), temp);
			// The temporary copy is deleted only after a successful upload; a WeiboException skips
			// this and leaves it in place.
			if(temp.exists()){
				temp.delete();
			}
			return true;
		} catch (WeiboException e) {
			e.getStatusCode();
			runOnUiThread(new Runnable() {		//Toast 需在UI线程显示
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

	/**
	 * Decodes file twice, first for its bounds only and then downsampled for a height near 500
	 * pixels, and writes the result as a quality-100 JPEG to a fixed path that each call
	 * overwrites.
	 */
	public File setImageSize() {
		File outFile = new File("/sdcard/temp.jpg"); //压缩后文件路径
		BitmapFactory.Options newOpts = new BitmapFactory.Options();
		//开始读入图片，此时把options.inJustDecodeBounds 设回true 了
		newOpts.inJustDecodeBounds = true;
		// With inJustDecodeBounds set, this call returns no bitmap and only fills outWidth and
		// outHeight.
		Bitmap bitmap = BitmapFactory.decodeFile(file.getPath(), newOpts);
		newOpts.inJustDecodeBounds = false;
		// Example: a height of 1600 gives 3.2, truncated to 3; any height under 500 gives 0, which
		// the next lines raise to 1.
		int sampleSize = (int) (newOpts.outHeight / (float) 500); //这边需要设置图片大小      
		if (sampleSize <= 0) {
			sampleSize = 1;
		}
		newOpts.inSampleSize = sampleSize; //设置缩放比例
		bitmap = BitmapFactory.decodeFile(file.getPath(), newOpts);
		int w = bitmap.getWidth();
		int h = bitmap.getHeight();
		System.out.println(w + " " + h + " be=" + sampleSize);
		try {
			FileOutputStream out = new FileOutputStream(outFile);
			if (bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out)) {
				out.flush();
				out.close();
			}
		} catch (Exception e) {

		}

		// The path is returned even when compress or the write failed, because exceptions here are
		// swallowed.
		return outFile;
	}

	/**
	 * Each cell is built fresh, ignoring convertView, and gets its image from asyncImageLoader,
	 * which downloads it off the UI thread.
	 */
	public class ImageAdapter extends BaseAdapter {

		private Context mContext;

		/**
		 * One loader per adapter, created along with it.
		 */
		private AsyncImageLoader asyncImageLoader;

		public ImageAdapter(Context c) {
			mContext = c;
			asyncImageLoader = new AsyncImageLoader();

		}

		public int getCount() {
			// mThumbIds is always assigned before the handler builds this adapter.
			return mThumbIds.length;
		}

		public Object getItem(int position) {
			// No item object or stable id is exposed; the click listener works from position
			// alone.
			return null;
		}

		public long getItemId(int position) {
			return 0;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			final ImageView imageView = new ImageView(mContext);
			Log.d("item_photo", mThumbIds[position]);
			// Whatever loadDrawable returns is shown at once; when the image arrives later, the
			// callback sets it on this same view.
			imageView.setImageDrawable(asyncImageLoader.loadDrawable(mThumbIds[position], new AsyncImageLoader.ImageCallback() {
				public void imageLoaded(Drawable imageDrawable, String imageUrl) {
					imageView.setImageDrawable(imageDrawable);
				}
			}));

			// Fixed cells 100 pixels wide and 115 high, cropped to fill by the scale type below.
			imageView.setLayoutParams(new GridView.LayoutParams(100, 115));

			imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			imageView.setPadding(4, 2, 2, 2);
			return imageView;
		}
	}

	/**
	 * Runs on the loader thread and asks the service for this park's pictures, with top set to 6.
	 */
	public void getImages() {
		String[][] irequest = { { "parkId", parkId }, { "top", "6" } };
		service topservice = new service("GetSys_PicInfoByParkId_116_103", irequest, true);
		photo = topservice.getItems();
		// 每两项为一组，第一项为图片地址
		mThumbIds = new String[photo.size() / 2];
		for (int i = 0; i < photo.size() / 2; i++) {
			mThumbIds[i] = photo.get(i * 2);
		}

	}

}
