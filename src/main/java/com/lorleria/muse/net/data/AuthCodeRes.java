package com.lorleria.muse.net.data;

/**
 * 获取验证码 响应
 */
public class AuthCodeRes extends CommonRes {

}
