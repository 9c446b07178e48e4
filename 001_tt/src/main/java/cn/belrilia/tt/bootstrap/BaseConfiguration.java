/*
 * Gives every configuration subclass a logger named after its runtime class.
 */
package cn.belrilia.tt.bootstrap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * file BaseConfiguration
 **/
public class BaseConfiguration {

    protected final Logger logger = LoggerFactory.getLogger(getClass());

}
