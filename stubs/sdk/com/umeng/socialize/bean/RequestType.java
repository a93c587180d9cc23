package com.umeng.socialize.bean;

/**
 * Stand-in for the Umeng share SDK's RequestType: the kind of social service asked for.
 */
public enum RequestType {
	SOCIAL
}
