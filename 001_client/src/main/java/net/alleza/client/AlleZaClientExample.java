package net.alleza.client;

import net.alleza.api.system.Info;
import net.alleza.api.user.UserLogin;
import net.alleza.client.auth.AuthenticatorBasicUserPassCookies;

/**
 * Example of the client library: logs in, prints the server's info and its users.
 * Arguments: base URL, user, password (default http://localhost:8080 admin admin).
 */
public class AlleZaClientExample {

	public static void main(String[] args) throws Exception {
		String url = args.length > 0 ? args[0] : "http://localhost:8080";
		UserLogin login = new UserLogin();
		login.setUsername(args.length > 1 ? args[1] : "admin");
		login.setPassword(args.length > 2 ? args[2] : "admin");

		AuthenticatorBasicUserPassCookies auth = new AuthenticatorBasicUserPassCookies();
		auth.setUser(login.getUsername(), login.getPassword());
		AlleZaClient client = new AlleZaClientBuilder(url).authenticator(auth).prepare().build();

		client.userLogin(login).execute();
		Info info = client.systemInfo().execute().body();
		System.out.println("Server: " + info.getName() + " " + info.getVersion());
		client.userUsers().execute().body().forEach(u -> System.out.println("User: " + u.getName()));
	}
}
