package net.alleza.core.api.ex.msg;

public interface ValidationMsg extends UserMsg {
}
