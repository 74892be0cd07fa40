// Stand-in for comScore's Configuration (the comScore SDK is not served): keeps the publishers that were added.
package com.comscore;

import java.util.ArrayList;
import java.util.List;

public class Configuration {
    final List<PublisherConfiguration> clients = new ArrayList<>();

    public void addClient(PublisherConfiguration client) {
        clients.add(client);
    }
}
