/*
 * Customises share content per platform before it is sent. Custom platforms are left unchanged.
 * For Sina Weibo, the URL-encoded link is appended to the text after a space. Other platforms pass
 * through as they are.
 */
package cn.sharesdk.onekeyshare;

import android.net.Uri;

import cn.sharesdk.framework.CustomPlatform;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.sina.weibo.SinaWeibo;

public class MyShareContentCustomize implements ShareContentCustomizeCallback {

      @Override
      public void onShare(Platform platform, Platform.ShareParams paramsToShare) {
              if (platform instanceof CustomPlatform) {
                      return;
              } else if (SinaWeibo.NAME.equals(platform.getName())) {
                      // 新浪微博    文字+链接
                      String text = paramsToShare.getText() + " " + Uri.encode(paramsToShare.getUrl());
                      paramsToShare.setText(text);
              } 
      }
}
