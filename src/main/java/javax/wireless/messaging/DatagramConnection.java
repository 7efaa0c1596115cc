/*
 * Connection with no behaviour: newDatagram returns null, and send and close do nothing.
 */
package javax.wireless.messaging;

public class DatagramConnection {

    public DatagramConnection() {

    }

    public Datagram newDatagram(byte[] buffer, int size, String address) {
        return null;
    }

    public void send(Datagram datagram) {

    }

    public void close() {

    }
}
