package net.alleza.web.rest;

import java.util.List;

import net.alleza.api.user.Authority;
import net.alleza.api.user.UserCreate;
import net.alleza.api.user.UserUpdateAdmin;
import net.alleza.api.user.UserWithDetails;
import net.alleza.core.api.user.ServiceUserAdmin;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.DeleteMapping;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/api/userAdmin")
public class ControllerUserAdmin {

	@Autowired
	private ServiceUserAdmin serviceUserAdmin;

	@GetMapping("/authorities")
	public List<Authority> authorities() {
		return serviceUserAdmin.authorities();
	}

	@GetMapping("/users")
	public List<UserWithDetails> users() {
		return serviceUserAdmin.users();
	}

	@PostMapping("/user")
	public UserWithDetails userCreate(@RequestBody UserCreate create) {
		return serviceUserAdmin.userCreate(create);
	}

	@PostMapping("/user/{id}")
	public UserWithDetails userUpdate(@PathVariable long id, @RequestBody UserUpdateAdmin update) {
		return serviceUserAdmin.userUpdate(id, update);
	}

	@DeleteMapping("/user/{id}")
	public void userDelete(@PathVariable long id, @RequestParam(defaultValue = "false") boolean wait) {
		serviceUserAdmin.userDeleteAsync(id, wait);
	}
}
