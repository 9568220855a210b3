package com.pack.peopleglutton.entity;

/**
 * 登录结果 (/api/user/loginByAccount, /api/user/loginByMobile, /api/user/register,
 * /api/third_login/bindAccount, /api/third_login/bindNewAccount): the same fields as ThirdLoginEntity.
 */
public class LoginUserEntity extends ThirdLoginEntity {
}
