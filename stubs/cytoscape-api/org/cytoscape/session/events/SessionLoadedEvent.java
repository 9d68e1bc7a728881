// Cytoscape API stand-in: only the members this app calls.
package org.cytoscape.session.events;

public final class SessionLoadedEvent {
}
