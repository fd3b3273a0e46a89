package net.alleza.core.api.ex.msg;

public interface UserMsg {

    String name();

    int getParams();
}
