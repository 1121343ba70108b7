/*
 * Maps numeric unit ids to the format factories used to show and parse values in each unit system.
 * Each constant holds three factories, for DSI, SI and US, and the shorter constructors fill the
 * missing ones by repeating a factory. Callers turn an id into a constant with fromInt, which
 * falls back to NONE for unknown ids, then pick the factory for the active system with
 * getUnitFormatFactory. Converted units pass a LinearFunction, or its inverse, together with the
 * target symbol to the number format factory. A few ids use their own Format classes instead.
 */
package obronex.v2k.servicetool.applicationlayer.units;

import obronex.math.BijectiveFunction;
import obronex.math.LinearFunction;
import obronex.v2k.servicetool.util.LanguageManager;

import java.text.Format;
import java.util.logging.Logger;

enum UnitConversion {
    
    /**
     * NONE is built from the no-argument number factory and is what fromInt returns for any
     * unknown id.
     */
    NONE(0, new UnitNumberFormatFactory()),
    /**
     * BOOLEAN uses id 30001, far outside the range of the other ids, and the same boolean factory
     * serves all three systems.
     */
    BOOLEAN(30001, new UnitBooleanFormatFactory()),
    /**
     * With two factories, DSI and SI share the metric one and US gets the converted one, here
     * built from LinearFunction(0, 3.280833) with symbol ft.
     */
    LENGTH(1,   new UnitNumberFormatFactory("m"),
                new UnitNumberFormatFactory( new LinearFunction(0, 3.280833), "ft")),
    MASS(2,     new UnitNumberFormatFactory("kg"),
                new UnitNumberFormatFactory( new LinearFunction(0, 2.2046223), "lb")),
    /**
     * Symbols passed through simpleTranslateJAVA are translated only once, when the enum is first
     * initialised, in whatever language LanguageManager holds at that moment.
     */
    TIME(3,     new UnitNumberFormatFactory(LanguageManager.instance().simpleTranslateJAVA("s"))),
    LUMINOSITY( 4,	new UnitNumberFormatFactory("cd"),
                    new UnitNumberFormatFactory( new LinearFunction(0, 1.02).getInverseFunction(), "candle" ) ),
    /**
     * A single factory with a list of prefixed symbols, from MICRO up to KILO, serves every unit
     * system; POWER and ELECTRIC_RESISTANCE use the same form and go up to MEGA.
     */
    CURRENT( 5,	new UnitNumberFormatFactory(new ExponentialUnit[] {
                        new ExponentialUnit(UnitExponent.MICRO, "µA"),
                        new ExponentialUnit(UnitExponent.MILLI, "mA"),
                        new ExponentialUnit(UnitExponent.NONE, "A"),
                        new ExponentialUnit(UnitExponent.KILO, "kA"),
                    }) ),
    THERMODYNAMIC_TEMPERATURE( 6, new UnitNumberFormatFactory("K"),
                         new UnitNumberFormatFactory( new LinearFunction(0, 1.8), "°R")),
    AREA( 7,	new UnitNumberFormatFactory("m²"),
                new UnitNumberFormatFactory( new LinearFunction(0, 10.763865173889), "sq ft") ),
    VOLUME( 8,	new UnitNumberFormatFactory("m³"),
                new UnitNumberFormatFactory( new LinearFunction(0, 3.531e1), "cu ft") ),
    /**
     * VOLUMEFLOW carries id 38 although it is declared between 8 and 9; fromInt matches on the id,
     * not the position, so declaration order does not matter.
     */
    VOLUMEFLOW( 38, new UnitNumberFormatFactory("m³/h"),
                new UnitNumberFormatFactory( new LinearFunction(0, 3.531e1), "ft³/h") ),
    LUMINANCE( 9,	new UnitNumberFormatFactory("cd/m²"),
                    new UnitNumberFormatFactory( new LinearFunction(0, 3.4262589583).getInverseFunction(), "fL" ) ),	
    FREQUENCY( 10,	new UnitNumberFormatFactory(LanguageManager.instance().simpleTranslateJAVA("Hz"))),	
    /**
     * The three-factory form gives each system its own unit: bar for DSI, Pa for SI and psi for
     * US, all with two decimals.
     */
    PRESSURE( 11,	new UnitNumberFormatFactory("bar", UnitDecimals.TWO),
                    new UnitNumberFormatFactory( new LinearFunction(0, 100000), "Pa", UnitDecimals.TWO),
                    new UnitNumberFormatFactory( new LinearFunction(0, 14.5037738), "psi", UnitDecimals.TWO)),
    WORK( 12,	new UnitNumberFormatFactory("J"),
                new UnitNumberFormatFactory( new LinearFunction(0, 1055.0559).getInverseFunction(), "BTU" ) ),	
    POWER( 13,	new UnitNumberFormatFactory(new ExponentialUnit[] {
                        new ExponentialUnit(UnitExponent.MICRO, "µW"),
                        new ExponentialUnit(UnitExponent.MILLI, "mW"),
                        new ExponentialUnit(UnitExponent.NONE, "W"),
                        new ExponentialUnit(UnitExponent.KILO, "kW"),
                        new ExponentialUnit(UnitExponent.MEGA, "MW"),
                    }),
                new UnitNumberFormatFactory( new LinearFunction(0, 7.46043e2 ).getInverseFunction(), "hp" )	),
    ELECTRIC_POTENTIAL_DIFFERENCE( 14,	new UnitNumberFormatFactory("V")),
    ELECTRIC_RESISTANCE( 15,	new UnitNumberFormatFactory(new ExponentialUnit[] {
                        new ExponentialUnit(UnitExponent.MICRO, "µΩ"),
                        new ExponentialUnit(UnitExponent.MILLI, "mΩ"),
                        new ExponentialUnit(UnitExponent.NONE, "Ω"),
                        new ExponentialUnit(UnitExponent.KILO, "kΩ"),
                        new ExponentialUnit(UnitExponent.MEGA, "MΩ"),
                    })),
    LUMINOUS_FLUX( 16,	new UnitNumberFormatFactory("lm")),
    ILLUMINANCE( 17,    new UnitNumberFormatFactory("lux"),
                        new UnitNumberFormatFactory( new LinearFunction(0, 1.076391e1).getInverseFunction(), "fc" ) ),
    REFRIGERATION_CAPACITY( 18,	new UnitNumberFormatFactory("kW"),
            new UnitNumberFormatFactory( new LinearFunction(0, 3412), "BTU/h" ) ),
    POWER_CONSUMPTION( 19,	new UnitNumberFormatFactory("kWh")),
    TEMPERATURE_DIFFERENCE( 20,	new UnitNumberFormatFactory("K"),
                     new UnitNumberFormatFactory( new LinearFunction(0, 1.8), "°F")),	
    /**
     * TEMPERATURE is the only entry with a nonzero first LinearFunction argument, 273.15 for K and
     * 32 for °F, whereas TEMPERATURE_DIFFERENCE uses 0 with the same 1.8 for °F.
     */
    TEMPERATURE( 21,	new UnitNumberFormatFactory("°C"),
             new UnitNumberFormatFactory( new LinearFunction(273.15, 1), "K"),
             new UnitNumberFormatFactory( new LinearFunction(32, 1.8), "°F")),	
    MINUTES( 22,	new UnitNumberFormatFactory(LanguageManager.instance().simpleTranslateJAVA("min."))),	
    PERCENTAGE( 23,	new UnitNumberFormatFactory("%")),
    SECONDS( 24,	new UnitNumberFormatFactory(LanguageManager.instance().simpleTranslateJAVA("s"))),
    HOURS( 25,	new UnitNumberFormatFactory(LanguageManager.instance().simpleTranslateJAVA("h"))),	
    /**
     * evaluate returns intValue % 1024, so 2050 gives 2 and -5 stays -5, since Java's remainder
     * keeps the sign. The function is its own inverse, and no symbol is given.
     */
    SWITCH(26, 	new UnitNumberFormatFactory( new BijectiveFunction() {
                        private final long divisor = 1024;

                        @Override
                        public BijectiveFunction getInverseFunction() {
                            return this;
                        }

                        @Override
                        public Number evaluate(Number x) {
                            return x.intValue() % divisor;
                        }
                    }, null)),
    WINDSPEED( 27,	new UnitNumberFormatFactory("m/s"),
           new UnitNumberFormatFactory( new LinearFunction(0, 4.4704e-1).getInverseFunction(), "mph" ) ),	
    ROTATION( 28,	new UnitNumberFormatFactory("rpm")),
    OPERATING_TIME_SECOND( 29,	new UnitNumberFormatFactory("sec.")),	
    OPERATING_TIME_MINUTE( 30,	new UnitNumberFormatFactory(LanguageManager.instance().simpleTranslateJAVA("min."))),	
    OPERATING_TIME_HOUR( 31,	new UnitNumberFormatFactory(LanguageManager.instance().simpleTranslateJAVA("hours"))),	
    OPERATING_TIME_DAY( 32,	new UnitNumberFormatFactory(LanguageManager.instance().simpleTranslateJAVA("days"))),	
    CURRENT_IN_MILLIAMPERES( 33,	new UnitNumberFormatFactory( new LinearFunction(0, 1e3).getInverseFunction(), "mA" ) ),
    /**
     * The four ids from here on build a new specialised Format on each call, ignore the
     * unit-symbol flag and report a null symbol. Only SECONDS_SINCE_1970 hands unitFormat on, so
     * that its date pattern follows the unit system.
     */
    DEVICE_ID_AND_NAME( 34,	new AbstractUnitFormatFactory() {	     
                @Override
                public Format createFormat(UnitFormat unitFormat, boolean includeUnitSymbol) {
                    return new UnitDeviceIdNameFormat();
                }
                @Override
                public String getUnitSymbol(UnitFormat unitFormat) {
                    return null;
                }
    }),	
    DEVICE_ID( 35,	new AbstractUnitFormatFactory() {	     
                @Override
                public Format createFormat(UnitFormat unitFormat, boolean includeUnitSymbol) {
                    return new UnitDeviceIdFormat();
                }
                @Override
                public String getUnitSymbol(UnitFormat unitFormat) {
                    return null;
                } 
    }),	        
    IP_ADDRESS( 36, new AbstractUnitFormatFactory() {	     
                @Override
                public Format createFormat(UnitFormat unitFormat, boolean includeUnitSymbol) {
                    return new UnitIPAddressFormat();
                }
                @Override
                public String getUnitSymbol(UnitFormat unitFormat) {
                    return null;
                } 
    }),	
    SECONDS_SINCE_1970( 37,	new AbstractUnitFormatFactory() {	     
                @Override
                public Format createFormat(UnitFormat unitFormat, boolean includeUnitSymbol) {
                    return new UnitDateFormat(unitFormat);
                }
                @Override
                public String getUnitSymbol(UnitFormat unitFormat) {
                    return null;
                }                 
    }),	
    ;

    /**
     * value is the external unit id that fromInt looks up; the three factories can be one shared
     * instance when a shorter constructor was used.
     */
    private final int value;
    private final UnitFormatFactory dsiUnitFormatFactory;
    private final UnitFormatFactory siUnitFormatFactory;
    private final UnitFormatFactory usUnitFormatFactory;

    UnitConversion( int value, UnitFormatFactory dsiUnitFormatFactory,
                                  UnitFormatFactory siUnitFormatFactory,
                                  UnitFormatFactory usUnitFormatFactory ) {
        this.dsiUnitFormatFactory = dsiUnitFormatFactory;
        this.siUnitFormatFactory = siUnitFormatFactory;
        this.usUnitFormatFactory = usUnitFormatFactory;
        this.value = value;
    }

    // If UnitSystem specific formats not explicitly defined, same format is used with all unit systems!
    UnitConversion( int value, UnitFormatFactory unitFormatFactory ) {
        // One factory: the same instance serves DSI, SI and US.
        this( value, unitFormatFactory, unitFormatFactory, unitFormatFactory );
    }

    // If DSI specific formats not explicitly defined, SI-specific format is used instead
    UnitConversion( int value, UnitFormatFactory siUnitFormatFactory, UnitFormatFactory usUnitFormatFactory ) {
        // Two factories: the first covers both DSI and SI, the second covers US.
        this( value, siUnitFormatFactory, siUnitFormatFactory, usUnitFormatFactory );
    }

    public int value() {
        return value;
    }

    public UnitFormatFactory getDSIUnitFormatFactory() {
        return dsiUnitFormatFactory;
    }

    public UnitFormatFactory getSIUnitFormatFactory() {
        return siUnitFormatFactory;
    }

    public UnitFormatFactory getUSUnitFormatFactory() {
        return usUnitFormatFactory;
    }

    public UnitFormatFactory getUnitFormatFactory( UnitSystem unitSystem ) {

        // Any system other than SI and US gets the DSI factory; a null unitSystem throws
        // NullPointerException, as any switch on a null enum does.
        switch( unitSystem ) {
            case SI:
                return getSIUnitFormatFactory();
            case US:
                return getUSUnitFormatFactory();
            default:
                return getDSIUnitFormatFactory();
        }
    }

    public static UnitConversion fromInt( int value ) {

        // A linear scan over every constant; if two constants shared an id, the one declared first
        // would win.
        for( UnitConversion unitConversion : UnitConversion.values() ) {
            if( value == unitConversion.value() ) {
                return unitConversion;
            }
        }

        // Unknown ids are logged as a warning and mapped to NONE, so fromInt never returns null.
        Logger logger = Logger.getLogger( UnitConversion.class.getName() );
        logger.warning("Formatter for unit id '" + value + "' is not defined!"); // NOI18N
        return NONE;
    }
}
