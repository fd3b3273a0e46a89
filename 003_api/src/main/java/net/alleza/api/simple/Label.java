package net.alleza.api.simple;

import java.util.ArrayList;
import java.util.List;
import net.alleza.api.common.X;
import net.alleza.api.user.User;
import net.alleza.api.user.UserWithRight;

public class Label {

    private long id;
    private String name;
    private User user;
    private List<UserWithRight> users = new ArrayList<>();
    private X x;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }

    public List<UserWithRight> getUsers() {
        return users;
    }

    public void setUsers(List<UserWithRight> users) {
        this.users = users;
    }

    public X getX() {
        return x;
    }

    public void setX(X x) {
        this.x = x;
    }

    public void addUser(UserWithRight item) {
        users.add(item);
    }
}
