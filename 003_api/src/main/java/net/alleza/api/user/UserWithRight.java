package net.alleza.api.user;

import net.alleza.api.common.Right;

public class UserWithRight {

    private User user;
    private Right right;

    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }

    public Right getRight() {
        return right;
    }

    public void setRight(Right right) {
        this.right = right;
    }
}
