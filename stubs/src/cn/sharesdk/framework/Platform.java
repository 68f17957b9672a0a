// Stand-in for ShareSDK's Platform: a share target known by name, with the text and link it shares.
package cn.sharesdk.framework;

public abstract class Platform {

	public abstract String getName();

	public static class ShareParams {
		private String text, url;

		public String getText() {
			return text;
		}

		public void setText(String text) {
			this.text = text;
		}

		public String getUrl() {
			return url;
		}
	}
}
