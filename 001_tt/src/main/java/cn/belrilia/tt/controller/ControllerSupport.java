package cn.belrilia.tt.controller;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 控制器基类
 */
public class ControllerSupport {

    /**
     * getClass() names the logger after the concrete controller.
     */
    protected final Logger logger = LoggerFactory.getLogger(getClass());

}
