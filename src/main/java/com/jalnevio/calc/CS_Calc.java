/*
 * Parses a model with CS_CalcSaxParser once, in the constructor, and keeps the resulting table of
 * CS_Namespace objects keyed by name. Lookups, descriptions and calls then run against that table.
 * Most methods go through getNamespace, which throws CS_Exception for an unknown name, and then
 * ask the namespace for a function. callFunction passes the caller's CS_CtrlMngr and argument
 * values on to that function's calculate.
 */
package com.jalnevio.calc;

import com.jalnevio.ctrlmngr.CS_CtrlMngr;
import com.jalnevio.ctrlmngr.CS_Exception;

import java.util.Enumeration;
import java.util.Hashtable;

public class CS_Calc {

    /**
     * Operator codes; the values jump from 9 to 16, so they do not form a dense range.
     */
    public static final byte COPR_NOT = 0;
    public static final byte COPR_MINUS = 1;
    public static final byte COPR_EQ = 2;
    public static final byte COPR_LT = 3;
    public static final byte COPR_GT = 4;
    public static final byte COPR_NEQ = 5;
    public static final byte COPR_GTEQ = 6;
    public static final byte COPR_LTEQ = 7;
    public static final byte COPR_PLUS = 8;
    public static final byte COPR_MULT = 9;
    public static final byte COPR_DIV = 16;
    public static final byte COPR_MOD = 17;
    public static final byte COPR_EXP = 18;
    public static final byte COPR_AND = 19;
    public static final byte COPR_OR = 20;
    public static final byte COPR_XOR = 21;
    public static final byte COPR_IMP = 22;
    public static final byte COPR_BIIMP = 23;
    public static final byte COPR_ASSIGN = 24;

    /**
     * Type tags stored in CS_CalcValue.m_type.
     */
    public static final byte CTYPE_UNDEF = 0;
    public static final byte CTYPE_BOOL = 1;
    public static final byte CTYPE_INT = 2;
    public static final byte CTYPE_FLOAT = 3;
    public static final byte CTYPE_STRING = 4;


    private Hashtable m_namespaces;

    private String m_model;

    public CS_Calc( String model )
    {
        m_model = model;
        CS_CalcSaxParser parser = new CS_CalcSaxParser( m_model );
        // The table is only assigned here, so reflecting a changed model needs a new CS_Calc.
        m_namespaces = parser.parse( this );
    }

    public CS_CalcValue callFunction( CS_CtrlMngr ctrl, String namespace,
                                      String fname, CS_CalcValue[] args )
    {
        return getNamespace( namespace ).getFunction(fname).calculate(ctrl,args);
    }

    public String[] getNamespaces( )
    {
        // Names come out in the Hashtable's key enumeration order, which is unspecified.
        String[] ns = new String[m_namespaces.size()];
        Enumeration e = m_namespaces.keys();
        int ind = 0;
        while( e.hasMoreElements( ) ) {
            ns[ind++] = (String)e.nextElement();
        }

        return(ns);
    }

    public String[] getFunctionNames( String namespace )
    {
        return getNamespace(namespace).getFunctionNames( );
    }

    public CS_FuncDef getFunctionDefinition( String namespace, String fname )
    {
        return getNamespace(namespace).getFunction(fname).getDef( );
    }

    public String functionToString( String namespace, String fname )
    {
        return ((CS_Namespace)m_namespaces.get( namespace)).getFunction( fname ).toString();
    }

    public String functionCodeToString( String namespace, String fname )
    {
        return ((CS_Namespace)m_namespaces.get( namespace)).getFunction( fname ).getCode();
    }

    public boolean hasNamespace( String namespace )
    {
        return m_namespaces.get(namespace) != null;
    }

    public boolean hasFunction( String namespace, String fname )
    {
        // A CS_Exception from either lookup means the function is absent; any other exception
        // still propagates to the caller.
        try {
            getFunctionDefinition( namespace, fname );
            return(true);
        }
        catch(CS_Exception e) {
            return(false);
        }
    }

    /**
     * Shared lookup that turns an unknown namespace into a CS_Exception naming it.
     */
    CS_Namespace getNamespace( String namespace )
    {
        CS_Namespace ns = (CS_Namespace)m_namespaces.get(namespace);
        if( ns == null )
            throw new CS_Exception( "Invalid namespace: " + namespace );

        return( ns );
    }


}
