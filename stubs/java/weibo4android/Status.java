// Stand-in for the Weibo SDK's Status: a post that was accepted, known only by its text.
package weibo4android;

public class Status {
	private final String text;

	Status(String text) {
		this.text = text;
	}

	public String getText() {
		return text;
	}
}
