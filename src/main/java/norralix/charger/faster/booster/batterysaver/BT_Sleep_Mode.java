package norralix.charger.faster.booster.batterysaver;

/**
 * The sleep mode's screen: as the super power saving one, with its own name and description.
 */
public class BT_Sleep_Mode extends BT_Super_Power_Saving_Mode {
    {
        mTitle = R.string.Sleep_Mode;
        mDescription = R.string.Sleep_Mode_data;
    }
}
