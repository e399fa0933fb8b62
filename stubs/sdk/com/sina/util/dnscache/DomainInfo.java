// Stand-in for Sina's HTTP-DNS cache: one address of a host name.
package com.sina.util.dnscache;

public class DomainInfo {

	/** The address, e.g. "127.0.0.1". */
	public String url;

	public DomainInfo(String url) {
		this.url = url;
	}
}
