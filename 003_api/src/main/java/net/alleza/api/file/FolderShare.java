package net.alleza.api.file;

import java.util.ArrayList;
import java.util.List;
import net.alleza.api.user.Token;
import net.alleza.api.user.UserWithRight;

public class FolderShare {

    private List<UserWithRight> users = new ArrayList<>();
    private List<Token> tokens = new ArrayList<>();

    public List<UserWithRight> getUsers() {
        return users;
    }

    public void setUsers(List<UserWithRight> users) {
        this.users = users;
    }

    public List<Token> getTokens() {
        return tokens;
    }

    public void setTokens(List<Token> tokens) {
        this.tokens = tokens;
    }
}
