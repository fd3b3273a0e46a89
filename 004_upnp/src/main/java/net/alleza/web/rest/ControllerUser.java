package net.alleza.web.rest;

import java.util.List;

import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import net.alleza.api.user.User;
import net.alleza.api.user.UserLogin;
import net.alleza.api.user.UserUpdate;
import net.alleza.api.user.UserWithDetails;
import net.alleza.core.api.user.ServiceUser;
import net.alleza.web.FilterLogin;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/api/user")
public class ControllerUser {

	@Autowired
	private ServiceUser serviceUser;

	/** Logs in and hands out the JWT as cookie LM-AT, with which later requests log in. */
	@PostMapping("/login")
	public void login(@RequestBody UserLogin login, HttpServletRequest req, HttpServletResponse res) {
		serviceUser.loginWithUserPass(login, req.getRemoteAddr());
		res.addCookie(cookie(serviceUser.generateJwt(), -1));
	}

	@PostMapping("/logout")
	public void logout(HttpServletRequest req, HttpServletResponse res) {
		serviceUser.logout(req.getRemoteAddr());
		res.addCookie(cookie("", 0));
	}

	@GetMapping("/users")
	public List<User> users() {
		return serviceUser.users();
	}

	@GetMapping("/user")
	public UserWithDetails user() {
		return serviceUser.user(null);
	}

	@PostMapping("/user")
	public UserWithDetails userUpdate(@RequestBody UserUpdate update) {
		return serviceUser.userUpdate(update);
	}

	private static Cookie cookie(String value, int maxAge) {
		Cookie cookie = new Cookie(FilterLogin.COOKIE, value);
		cookie.setPath("/");
		cookie.setMaxAge(maxAge);
		return cookie;
	}
}
