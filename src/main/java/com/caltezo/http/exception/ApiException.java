package com.caltezo.http.exception;

import com.caltezo.http.bean.ResponseBean;

/**
 * A response whose envelope reports failure (status other than 1). It carries the parsed envelope,
 * so its msg can be shown.
 */
public class ApiException extends RuntimeException {

    private final ResponseBean responseBean;

    public ApiException(ResponseBean responseBean) {
        super(responseBean.msg);
        this.responseBean = responseBean;
    }

    public ResponseBean getResponseBean() {
        return responseBean;
    }
}
