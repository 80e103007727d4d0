// Stand-in for ShareSDK's cn.sharesdk.framework.Platform: a share target known by its name, and the
// parameters of one share to it.
package cn.sharesdk.framework;

/**
 * Built from a name here; ShareSDK's Platform is abstract, with a subclass per share target.
 */
public class Platform {
	private final String name;

	public Platform(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public static class ShareParams {
		private final String title;
		private String text;
		private String imageUrl;
		private final String imagePath;
		private final String url;

		public ShareParams(String title, String text, String imageUrl, String imagePath, String url) {
			this.title = title;
			this.text = text;
			this.imageUrl = imageUrl;
			this.imagePath = imagePath;
			this.url = url;
		}

		public String getTitle() {
			return title;
		}

		public String getText() {
			return text;
		}

		public void setText(String text) {
			this.text = text;
		}

		public String getImageUrl() {
			return imageUrl;
		}

		public void setImageUrl(String imageUrl) {
			this.imageUrl = imageUrl;
		}

		public String getImagePath() {
			return imagePath;
		}

		public String getUrl() {
			return url;
		}
	}
}
