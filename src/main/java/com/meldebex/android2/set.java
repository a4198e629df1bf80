/*
 * Settings screen with three rows: feedback and about start their own activities, and the update
 * row runs a background version check. The check posts the app's version to an update address. A
 * success code shows a dialog that opens the returned download link in a viewer. The shared
 * progress dialog pd is created in initView, shown when the update row is clicked, and dismissed
 * when the task finishes. Back and menu keys drive MainActivity's shared sliding menu.
 */
package com.meldebex.android2;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.meldebex.android2.data.httpData;
import com.meldebex.android2.data.publicData;
import com.meldebex.android2.myView.MyProgressDialog;

import org.json.JSONObject;

public class set extends Activity implements View.OnClickListener{
	RelativeLayout feedbackLayout,aboutLayout,updataLayout;
	TextView versionTextView,titleTextView;
	MyProgressDialog pd;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before setContentView, because Android rejects window feature requests once
		// content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.set);
		initView();
	}
	private void initView(){
		titleTextView = (TextView) findViewById(R.id.title_textView);
		versionTextView = (TextView) findViewById(R.id.set_version_textView);
		feedbackLayout = (RelativeLayout) findViewById(R.id.set_feedback_RelativeLayout);
		aboutLayout = (RelativeLayout) findViewById(R.id.set_about_RelativeLayout);
		updataLayout = (RelativeLayout) findViewById(R.id.set_updata_relativeLayout);
		// The one dialog instance is reused by onClick and onPostExecute, so initView must run
		// before any click can reach it.
		pd = MyProgressDialog.createDialog(this);
		// The label shows the current-version prefix followed by the version name that publicData
		// reads from this context.
		versionTextView.setText("当前版本"+new publicData().getAppVersionName(this));
		titleTextView.setText(getResources().getString(R.string.set));
		feedbackLayout.setOnClickListener(this);
		aboutLayout.setOnClickListener(this);
		updataLayout.setOnClickListener(this);
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Paired with the call in onPause so the statistics SDK sees each period this screen is
		// visible.
		StatService.onResume(this);
	}
	@Override
	protected void onPause() {
		super.onPause();
		StatService.onPause(this);
	}
	/*
	 * 物理返回键 (non-Javadoc)
	 *
	 * @see android.app.Activity#onBackPressed()
	 */
	@Override
	public void onBackPressed() {
		// With the menu's shared open flag set, default back handling runs. Otherwise back shows
		// the menu, passing a throwaway View, instead of leaving this screen.
		if(MainActivity.slidingMenuView.open){
			super.onBackPressed();
		}else {
			MainActivity.showMenu(new View(set.this));
		}
	}
	@Override
	public void onClick(View v) {
		// The clicked view's id is matched against the three row layouts in turn, and an id
		// matching none of them does nothing.
		int viewId = v.getId();
		if(viewId == feedbackLayout.getId()){
			startActivity(new Intent(set.this,feedback.class));
		}else if(viewId == aboutLayout.getId()){
			startActivity(new Intent(set.this,about.class));
		}else if(viewId == updataLayout.getId()){
			// Shown before the task starts, and dismissed in onPostExecute unless the screen is
			// finishing by then.
			pd.show();
			// The string argument is never read by doInBackground.
			new updataThread().execute("");
		}
	}
	public void hideMenu(View view){
		// Takes a View, so it can serve as a view click handler, and passes it straight to
		// MainActivity.
		MainActivity.OpenCloseMenu(view);
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Acts only on the first key event, so holding the menu key does not toggle repeatedly.
		// The event still goes to super afterwards.
		if(keyCode==KeyEvent.KEYCODE_MENU&&event.getRepeatCount()==0){
			MainActivity.OpenCloseMenu(new View(set.this));
		}
		return super.onKeyDown(keyCode, event);
	}
	//==============获取最新版本====================//
	private class updataThread extends AsyncTask<String, Object, String>{

		@Override
		protected String doInBackground(String... params) {
			// Stays null if building the URL or the request throws, and onPostExecute then gets
			// null.
			String data = null;
			try {
				publicData pd = new publicData();
				// Example: a version name of 1.2 test yields &m=Android&v=1.2 test, and the next
				// line turns it into &v=1.2%20test. Only spaces are escaped; other characters are
				// sent as they are.
				String urlCompare = ("&m=Android"+"&v="+pd.getAppVersionName(set.this));
				String httpsUrl = (httpData.UPDATA+urlCompare).replaceAll(" ", "%20");
				String username = httpData.MELDEBEX_USERNAME;
				String password = httpData.MELDEBEX_PASSWORD;
				data = new httpData().commHTTPPostBlock(httpsUrl,username,password, null);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return data;
		}
		@Override
		protected void onPostExecute(String result) {
			// A screen the user left meanwhile (it or its group finishing) takes no dialog work:
			// its windows are gone or going.
			if(isFinishing()||getParent().isFinishing()){
				return;
			}
			pd.dismiss();
			try {
				// A null or non-JSON result makes this throw, and the catch below swallows it, so
				// the user sees only the progress dialog close.
				JSONObject jb01 = new JSONObject(result);
				JSONObject jb02 = jb01.getJSONObject("data");
				int ret_code = jb02.getInt("code");
				String message = null;
				// Any code other than 1 shows the server's message as a short toast; code 1 moves
				// on to the update prompt.
				if(ret_code!=1){
					message = jb02.getString("message");
					Toast.makeText(set.this, message, Toast.LENGTH_SHORT).show();
				}else {
					// These results are discarded, but getString still throws when a key is
					// missing. A code-1 reply lacking message, notification or date therefore
					// never reaches the dialog.
					jb02.getString("message");
					String version = jb02.getString("version");
					jb02.getString("notification");
					String download = jb02.getString("download");
					jb02.getString("date");
					updataDialog(version,download);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			super.onPostExecute(result);
		}
	}
	//==================提示更新===============//
	protected void updataDialog(String version,final String url){
		// Two-button prompt built on this activity: confirm opens the download link, cancel only
		// closes it.
		android.app.AlertDialog.Builder builder = new AlertDialog.Builder(set.this);
		builder.setMessage("有更新版本"+version+"，是否更新？");
		builder.setTitle("提示");
		builder.setPositiveButton("确认", new android.content.DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				try {
					Intent intent =new Intent();     
					intent.setAction(Intent.ACTION_VIEW);      
					// Any failure while parsing the link or starting a viewer, such as no app
					// handling it, is caught below and reported with a toast rather than crashing.
					Uri content_url = Uri.parse(url);   
					intent.setData(content_url);    
					startActivity(intent);
				} catch (Exception e) {
					Toast.makeText(set.this, "下载失败", 3000).show();
				}
				
				
			}
		});
		builder.setNegativeButton("取消", new android.content.DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Cancel only closes the prompt; nothing is stored, so the next update check asks
				// again.
				dialog.dismiss();
			}
		});
		builder.create().show();
	}
}
