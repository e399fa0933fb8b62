// Stand-in for Sina's HTTP-DNS cache: looks host names up with the system resolver (InetAddress) and keeps the answers.
package com.sina.util.dnscache;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.concurrent.ConcurrentHashMap;

public class DNSCache {

	private static final DNSCache INSTANCE = new DNSCache();

	private final ConcurrentHashMap<String, DomainInfo[]> cache = new ConcurrentHashMap<String, DomainInfo[]>();

	public static DNSCache getInstance() {
		return INSTANCE;
	}

	/** Looks the hosts up in the background, so later calls find them cached. */
	public void preLoadDomains(final String[] domains) {
		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				for (String domain : domains) {
					getDomainServerIp(domain);
				}
			}
		}, "DNSCache-preload");
		thread.setDaemon(true);
		thread.start();
	}

	/** The addresses of host (looked up now if not cached yet), or null when it has none. */
	public DomainInfo[] getDomainServerIp(String host) {
		DomainInfo[] infos = cache.get(host);
		if (infos != null) {
			return infos;
		}
		try {
			InetAddress[] addresses = InetAddress.getAllByName(host);
			infos = new DomainInfo[addresses.length];
			for (int i = 0; i < addresses.length; i++) {
				infos[i] = new DomainInfo(addresses[i].getHostAddress());
			}
			cache.put(host, infos);
			return infos;
		} catch (UnknownHostException e) {
			return null;
		}
	}
}
