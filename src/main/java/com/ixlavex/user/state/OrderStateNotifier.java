package com.ixlavex.user.state;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;

/**
 * The user's order state as the screens show it (0 no order); listeners hear each change as an
 * Integer, once, so a listener that sets the same state again is not called back.
 */
public class OrderStateNotifier {

    private static final OrderStateNotifier INSTANCE = new OrderStateNotifier();

    private final PropertyChangeSupport support = new PropertyChangeSupport(this);
    private int orderState;

    public static OrderStateNotifier getInstance() {
        return INSTANCE;
    }

    public int getOrderState() {
        return orderState;
    }

    public void setOrderState(int orderState) {
        int old = this.orderState;
        this.orderState = orderState;
        support.firePropertyChange("orderState", old, orderState);
    }

    public void addListener(PropertyChangeListener listener) {
        support.addPropertyChangeListener(listener);
    }

    public void removeListener(PropertyChangeListener listener) {
        support.removePropertyChangeListener(listener);
    }
}
