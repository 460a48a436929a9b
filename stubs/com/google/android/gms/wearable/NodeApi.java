/*
 * Always reports one fixed peer; Play services lists actually connected nodes, possibly none.
 */
package com.google.android.gms.wearable;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;

import java.util.Collections;
import java.util.List;

/**
 * Stand-in for Google Play services' NodeApi: the in-process data layer has one paired peer.
 */
public class NodeApi {
	static final Node PEER = new Node("paired-peer");

	public PendingResult<GetConnectedNodesResult> getConnectedNodes(GoogleApiClient client) {
		return new PendingResult<GetConnectedNodesResult>(
				new GetConnectedNodesResult(Collections.singletonList(PEER)));
	}

	public static class GetConnectedNodesResult {
		private final List<Node> nodes;

		GetConnectedNodesResult(List<Node> nodes) {
			this.nodes = nodes;
		}

		public List<Node> getNodes() {
			return nodes;
		}
	}
}
