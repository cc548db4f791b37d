/*
 * A full-window WebView that attaches itself to the activity's decor view on construction. It
 * enables JavaScript, registers a "radapter" script object, and overlays a top-right close button
 * that stays hidden until setCloseBtnVisible(true). Page navigation stays inside the view, except
 * that URLs beginning with "rcallback" are split on ":" and dispatched as commands by
 * dealWithLocation. Outcomes are reported through the listener given to the constructor: 0 for
 * purchase success, 1 for cancel or close, 103 for Google Play, 9015 for share and 9016 for invite
 * reward.
 */
package com.cyverex.gameapi.module;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.net.http.SslError;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.cyverex.facebook.FBHelper;
import com.cyverex.gameapi.R;
import com.cyverex.gameapi.util.ActionListener;

import java.net.URLDecoder;

import org.json.JSONException;
import org.json.JSONObject;

 @SuppressLint("SetJavaScriptEnabled")
public class RWebView extends WebView {
	private ActionListener actionHandler;
	private ImageView closeBtn;
	private Activity parent;
	
	
	/**
	 * When true, an SSL error makes the client cancel the request; when false, the load proceeds.
	 */
	private Boolean SSL_CHECK_STATE=true; //ssl认证 true为验证；false为跳过ssl验证
	public RWebView(Activity activity, ActionListener handler) {
		super(activity);
		this.parent = activity;
		this.actionHandler = handler;
		ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		
		this.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// For example, "rcallback:getinvitereward:2" splits into
				// ["rcallback","getinvitereward","2"]. Returning true in every case keeps the
				// WebView from loading on its own, so ordinary URLs are reloaded into this same
				// view.
				String[] urlSplit = url.split(":");
				if(urlSplit.length > 0 && urlSplit[0].equals("rcallback")) {
					dealWithLocation(urlSplit);
				}else {
					view.loadUrl(url);
				}
				return true;
			}

			@Override
			public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
			
					if(SSL_CHECK_STATE){	
						//super将进行证书验证；
						super.onReceivedSslError(view, handler, error);
						handler.cancel();
						return;
					}
					// 跳过证书验证
					handler.proceed();
			};
				
			
		});
		// 添加alert响应
		this.setWebChromeClient(new WebChromeClient() {
			@Override
			public boolean onJsAlert(WebView view, String url, String message,
					final JsResult result) {
				// The dialog cannot be cancelled, so the page's alert stays pending until OK calls
				// confirm. Returning true tells the WebView that the alert has been handled.
				AlertDialog.Builder b = new AlertDialog.Builder(parent)
						.setMessage(message).setPositiveButton(
								android.R.string.ok,
								new AlertDialog.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										result.confirm();
									}
								});

				b.setCancelable(false);
				b.create().show();
				return true;
			}
		});

		// Adding the view to the decor view makes it cover the whole window, which is why
		// construction must happen on the UI thread.
		ViewGroup root = (ViewGroup) parent.getWindow().getDecorView();
		root.addView(this, layoutParams);
		// 设置选项
		this.getSettings().setJavaScriptEnabled(true);
		this.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		this.addJavascriptInterface(new WebJSLib(), "radapter");
		createCloseBtn();
		RelativeLayout relativeLayout = new RelativeLayout(parent);
		RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		rlp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		rlp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		// The button sits in a RelativeLayout pinned to the top right, and that layout is added as
		// a child of the WebView itself.
		relativeLayout.addView(closeBtn, rlp);
		this.addView(relativeLayout);
	}

	/**
	 * Each method posts destroy to the UI thread and then calls the listener straight away. The
	 * listener can therefore run before the view is removed.
	 */
	private class WebJSLib {
		public void onPurchaseSuccess() {
			parent.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					RWebView.this.destroy();
				}
			});
			actionHandler.callback(0, null);
		}

		public void onPurchaseCancel() {
			parent.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					RWebView.this.destroy();
				}
			});
			actionHandler.callback(1, null);
		}
		
		public void onGotoGooglePlay() {
			parent.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					RWebView.this.destroy();
				}
			});
			actionHandler.callback(103, null);
		}
	}

	/**
	 * INVISIBLE hides the button but keeps its layout space.
	 */
	public void setCloseBtnVisible(Boolean visible) {
		if (closeBtn != null) {
			if (visible) {
				closeBtn.setVisibility(VISIBLE);
			} else {
				closeBtn.setVisibility(INVISIBLE);
			}
		}
	}

	@Override
	public void destroy() {
		// Detaching from the decor view first means the window never holds a destroyed WebView.
		ViewGroup root = (ViewGroup) parent.getWindow().getDecorView();
		root.removeView(this);

		super.destroy();
	}

	private void createCloseBtn() {
		closeBtn = new ImageView(getContext());
		// A close click is reported as code 1, the same as a purchase cancel, but only when a
		// listener exists.
		closeBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				parent.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						RWebView.this.destroy();
					}
				});
				if (actionHandler != null) {
					actionHandler.callback(1, null);
				}
			}
		});
	
		Drawable btnDrawable = this.getContext().getResources().getDrawable(R.drawable.com_ray_close);
		closeBtn.setImageDrawable(btnDrawable);
		closeBtn.setVisibility(INVISIBLE);
	}
	
	/**
	 * command[1] selects the action. For example, "rcallback:facebookapprequest:a,b:Hi%20there"
	 * yields uids "a,b" and message "Hi there".
	 */
	private void dealWithLocation(String[] command) {
		String cmd = command[1];
		if(cmd.equals("facebookapprequest")) {
			// 发送邀请
			JSONObject data = new JSONObject();
			try {
				// A missing uids or message segment (an empty one is dropped by split) reads as "".
				String uids = command.length > 2 ? command[2] : "";
				String message = command.length > 3 ? URLDecoder.decode(command[3]) : "";
				data.putOpt("uids", uids);
				data.putOpt("message", message);
			} catch (JSONException e) {}
			// The invite is sent even if filling the JSON fails.
			FBHelper.getInstance().inviteFriend(data);
			
		}else if(cmd.equals("facebookhomepage")){
			// 打开个人页面
			//rcallback:facebookhomepage:utf-8字符串标识参数
			String url = URLDecoder.decode(command[2]);
			RWebView webView = new RWebView(parent,null);
			webView.setCloseBtnVisible(true);
			webView.loadUrl(url);
		}else if(cmd.equals("facebookshare")) {
		   // 开始分享
			if (actionHandler != null) {
				// Share is signalled as 9015 with no payload.
				actionHandler.callback(9015, null);
		    }	
		}else if(cmd.equals("getinvitereward")){
			// 邀请奖励领取反馈
			if (actionHandler != null ) {
			    JSONObject data = new JSONObject();
			    try {
					String rewardIndex = command.length > 2 ? command[2] : "";
				    data.putOpt("rewardIndex", rewardIndex);
				} catch (JSONException e) {}
			    // rewardIndex is "" when the command has no third segment.
			    actionHandler.callback(9016, data);
			}
		}else if(cmd.equals("closewebview")) {
			// Closes without notifying the listener.
			this.destroy();
		}
	}
}
