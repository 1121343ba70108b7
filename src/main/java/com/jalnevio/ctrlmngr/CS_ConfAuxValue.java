package com.jalnevio.ctrlmngr;

// Key/value pair saved with a configuration.
class CS_ConfAuxValue {

    String m_key;
    String m_value;

    CS_ConfAuxValue(String key, String value) {
        m_key = key;
        m_value = value;
    }

}
