package app.facecapture;

// Switch table that maps face detector types to case indices.
public abstract class SdkTypeMapping {
    /**
     * Entries stay 0 for constants missing at run time. Catching NoSuchFieldError lets class
     * initialisation still succeed.
     */
    public static final int[] $SwitchMap$co$belrabex$hypersnapsdk$helpers$o_2 = new int[co.belrabex.hypersnapsdk.helpers.o_2.values().length];

    static {
        try {
            $SwitchMap$co$belrabex$hypersnapsdk$helpers$o_2[co.belrabex.hypersnapsdk.helpers.o_2.NPD.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$co$belrabex$hypersnapsdk$helpers$o_2[co.belrabex.hypersnapsdk.helpers.o_2.MLKIT.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
    }
}
