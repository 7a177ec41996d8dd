package norralix.charger.faster.booster.batterysaver;

// BatteryService's binder: the last battery percent, and removal of its notification.
interface IBattery {
    int getPercent();
    void stopNotification();
}
