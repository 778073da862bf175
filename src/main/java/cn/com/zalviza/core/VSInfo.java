package cn.com.zalviza.core;

/**
 * The video server the provisioning server names in its answer to the 301 query.
 */
final class VSInfo {
	String vs_hostname;
	int vs_port;
}
