// Stand-in for the Weibo SDK's User: the signed-in user, known only by a name.
package weibo4android;

public class User {
	private final String name;

	User(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}
}
