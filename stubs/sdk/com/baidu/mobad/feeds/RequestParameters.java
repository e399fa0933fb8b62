// Stand-in for the Baidu ads SDK: options of a native (feed) ad request.
package com.baidu.mobad.feeds;

public class RequestParameters {

	private final int downloadAppConfirmPolicy;

	private RequestParameters(Builder builder) {
		downloadAppConfirmPolicy = builder.downloadAppConfirmPolicy;
	}

	public static class Builder {
		private int downloadAppConfirmPolicy;

		public Builder downloadAppConfirmPolicy(int policy) {
			downloadAppConfirmPolicy = policy;
			return this;
		}

		public RequestParameters build() {
			return new RequestParameters(this);
		}
	}
}
