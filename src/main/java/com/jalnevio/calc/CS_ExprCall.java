/*
 * Evaluates one function-call node of the expression tree. The namespace and function name pick
 * either a user-defined function, fetched from the calculator's namespace, or a built-in function
 * held in a static table keyed by "Namespace.name". The argument expressions are evaluated in
 * order into an array before the chosen function runs, so each callee gets plain values and never
 * the macros table. Built-ins either forward to the CS_CtrlMngr passed to calculate or compute a
 * conversion or arithmetic result. Most of them OR the m_used_default flags of the arguments they
 * read into their result.
 */
package com.jalnevio.calc;

import com.jalnevio.ctrlmngr.CS_CtrlMngr;
import com.jalnevio.ctrlmngr.CS_Exception;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * A call node keeps only names and argument trees. Any namespace equal to one of the three
 * built-in namespace constants goes to the static table, so a user namespace with one of those
 * names is never reached through this node.
 */
class CS_ExprCall implements CS_Expr
{
                                   

    
        /**
         * Stores the given Vector itself rather than a copy, so later changes to it by the caller
         * show in calculate and toString. Nothing is resolved here: the namespace and function are
         * looked up only when calculate first runs, so an unknown user name surfaces at
         * evaluation, not at construction.
         */
        public CS_ExprCall( CS_Calc calc, String ns, String func, Vector args )
        {
            m_calc = calc;
            m_ns = ns;
            m_func = func;
            m_args = args;
            
        } // CS_ExprCall( CS_Calc, String, String, Vector ) //
          
        public CS_CalcValue calculate( CS_CtrlMngr mngr, Hashtable
                                            macros )
        {
            // The comparison uses equals on m_ns, so a null namespace throws NullPointerException
            // here. The three names match the prefixes of every key put into the built-in table,
            // which is why only these go down the table path.
            if (!((m_ns.equals(CALC_NS_CTRL_MNGR)) ||
                  (m_ns.equals(CALC_NS_SYSTEM)) ||
                  (m_ns.equals(CALC_NS_NETTEST))))
            {
                
                // The resolved function is stored in the node on the first evaluation and reused
                // by every later call of this node. The getNamespace(...).getFunction(...) chain
                // runs only while the cache is still null.
                if (m_func_instance == null)
                    m_func_instance=
                        m_calc.getNamespace(m_ns).getFunction(m_func);
                
                // Arguments are evaluated left to right, each with the same control manager and
                // macros, so side effects of an earlier argument are visible to later ones. Only
                // the resulting values are passed on; the macros table does not reach the user
                // function.
                CS_CalcValue[] values = new CS_CalcValue[m_args.size()];
                for (int i = 0;   i < values.length;   i++)
                    values[i] = ((CS_Expr)m_args.elementAt(i)).calculate(mngr, macros );
                // Whatever the user function returns, including its default flag, is passed
                // through unchanged.
                return m_func_instance.calculate(mngr, values);
                
            } // if( a user defined function ) //
            else
            {
                // Builds the table key; for example, namespace "System" and function "round" give
                // "System.round". Keys compare with String.equals, so the lookup is case-sensitive
                // and "system.round" is unknown.
                String fname = m_ns + "." + m_func;
                CS_BuildInFunc f = (CS_BuildInFunc)m_build_in_functions.get(fname);
                // The name is checked before any argument is evaluated, so an unknown built-in
                // throws CS_Exception without running any argument expression and without any side
                // effect on the control manager.
                if (f == null)
                {
                    throw new CS_Exception("Unknown function: " + fname);
                }
                else
                {
                    // The number of arguments is not compared with what the built-in expects. Each
                    // entry indexes args by position, so too few arguments throw
                    // ArrayIndexOutOfBoundsException, and extra ones are evaluated but ignored.
                    CS_CalcValue[] values = new CS_CalcValue[m_args.size()];
                    for (int i = 0;   i < values.length;   i++)
                        values[i] = ((CS_Expr)m_args.elementAt(i)).calculate(mngr, macros );
                    return f.call(mngr, values);
                }
            } // if( build-in function ) //
            
        } // calculate( CS_CtrlMngr, Hashtable ) //


        /**
         * Renders the call as source-like text. For example, namespace "System", function "min"
         * and arguments a and b give "System.min( a, b )". With no arguments the result is
         * "System.min(  )", with two spaces between the parentheses.
         */
        public String toString()
        {
            String temp = "";
            int cnt = 0;
            for( Enumeration enumeration = m_args.elements();
                 enumeration.hasMoreElements(); )
            {
                temp += ((CS_Expr)enumeration.nextElement()).toString();
            
                // cnt counts the arguments already appended, so the separator follows every
                // argument but the last. With three arguments it is written after the first and
                // the second only.
                if (++cnt != m_args.size())
                    temp += ", ";
            
            } // for //
        
            return m_ns + "." + m_func + "( " + temp + " )";
        
        } // toString() //

                                          
    
        /**
         * Contract for one built-in: call receives the control manager and the already-evaluated
         * argument values and returns the result value. Every entry in the table is a stateless
         * anonymous class shared by all call nodes.
         */
        private interface CS_BuildInFunc
        {
            CS_CalcValue call(CS_CtrlMngr mngr, CS_CalcValue[] args);
        
        } // CS_BuildInFunc //
    
// Members:
// -----------------------------------------------------------------

        private static final String CALC_NS_CTRL_MNGR = "CtrlMngr";
        private static final String CALC_NS_SYSTEM = "System";
        private static final String CALC_NS_NETTEST = "NetTest";

        /**
         * The calculator whose namespaces supply user-defined functions. It is consulted only on
         * the first evaluation of a call outside the built-in namespaces.
         */
        private CS_Calc m_calc;
        private String m_ns, m_func;
        /**
         * Argument expressions in call order. Every element is cast to CS_Expr when evaluated or
         * printed, so any other element type throws ClassCastException.
         */
        private Vector m_args;
        /**
         * Cached user function. It is null until the first calculate on a non-built-in namespace
         * and is never set for built-in calls.
         */
        private CS_Func m_func_instance;

    
        /**
         * Shared by every CS_ExprCall and filled once by the static block below when the class is
         * initialised. A new built-in needs both an entry here and a key prefix equal to one of
         * the three namespace constants; otherwise calculate never consults the table for it.
         */
        private static Hashtable m_build_in_functions = new Hashtable();
        
        /**
         * Registers the built-ins. CtrlMngr procedures return int 0, so only their default flag
         * carries information, while queries wrap the manager's answer. Each argument is read by
         * position from the field of the type the entry expects.
         */
        static
        {
            // Reads the arguments as a string, an int and a bool and passes them to assignValue.
            // The result is int 0, flagged as default if any of the three arguments used a
            // default; a default in args[2] alone, for example, still makes the result flagged.
            m_build_in_functions.put ("CtrlMngr.AssignValue",
                                      new CS_BuildInFunc(){
                                          public CS_CalcValue call(CS_CtrlMngr mngr,
                                                                   CS_CalcValue[] args)
                                              {
                                                  mngr.assignValue(
                                                      args[0].m_string_value,
                                                      args[1].m_int_value,
                                                      args[2].m_bool_value);
                                                  return CS_CalcValue.createIntValue(
                                                      0,
                                                      ((args[0].m_used_default) ||
                                                       (args[1].m_used_default) ||
                                                       (args[2].m_used_default)));
                                            }
                                      });

            // Same argument layout and result rule as AssignValue, forwarded to disjoinValue.
            m_build_in_functions.put ("CtrlMngr.DisjoinValue",
                                      new CS_BuildInFunc(){
                                          public CS_CalcValue call(CS_CtrlMngr mngr,
                                                                   CS_CalcValue[] args)
                                              {
                                                  mngr.disjoinValue(
                                                      args[0].m_string_value,
                                                      args[1].m_int_value,
                                                      args[2].m_bool_value);
                                                  return CS_CalcValue.createIntValue(
                                                      0,
                                                      ((args[0].m_used_default) ||
                                                       (args[1].m_used_default) ||
                                                       (args[2].m_used_default)));
                                              }
                                      });
            // Same string, int and bool layout, forwarded to setMin. The int 0 result carries the
            // OR of the three default flags.
            m_build_in_functions.put ("CtrlMngr.SetMin",
                                      new CS_BuildInFunc(){
                                          public CS_CalcValue call(CS_CtrlMngr mngr,
                                                                   CS_CalcValue[] args)
                                              {
                                                  mngr.setMin(
                                                      args[0].m_string_value,
                                                      args[1].m_int_value,
                                                      args[2].m_bool_value);
                                                  return CS_CalcValue.createIntValue(
                                                      0,
                                                      ((args[0].m_used_default) ||
                                                       (args[1].m_used_default) ||
                                                       (args[2].m_used_default)));
                                              }
                                      });
            // Mirror of SetMin, forwarded to setMax with the same argument layout and flag rule.
            m_build_in_functions.put ("CtrlMngr.SetMax",
                                      new CS_BuildInFunc(){
                                          public CS_CalcValue call(CS_CtrlMngr mngr,
                                                                   CS_CalcValue[] args)
                                              {
                                                  mngr.setMax(
                                                      args[0].m_string_value,
                                                      args[1].m_int_value,
                                                      args[2].m_bool_value);
                                                  return CS_CalcValue.createIntValue(
                                                      0,
                                                      ((args[0].m_used_default) ||
                                                       (args[1].m_used_default) ||
                                                       (args[2].m_used_default)));

                                              }
                                      });
            // Reads no arguments and ignores any that are given. The flagless factory is used, so
            // no argument flag is passed on.
            m_build_in_functions.put ("CtrlMngr.CompleteConf",
                                      new CS_BuildInFunc(){
                                          public CS_CalcValue call(CS_CtrlMngr mngr,
                                                                   CS_CalcValue[] args)
                                          {
                                              mngr.completeConf();
                                              return CS_CalcValue.createIntValue(0);
                                          }
                                      });
            // Like CompleteConf: no arguments are read, resetConf is called, and int 0 is returned
            // without an argument flag.
            m_build_in_functions.put ("CtrlMngr.ResetConf",
                                      new CS_BuildInFunc(){
                                          public CS_CalcValue call(CS_CtrlMngr mngr,
                                                                   CS_CalcValue[] args)
                                          {
                                              mngr.resetConf();
                                              return CS_CalcValue.createIntValue(0);
                                          }
                                      });
            // Takes a string and an int and returns the manager's int answer, flagged if either
            // argument used a default.
            m_build_in_functions.put ("CtrlMngr.GetState",
                                      new CS_BuildInFunc(){
                                          public CS_CalcValue call(CS_CtrlMngr mngr,
                                                                   CS_CalcValue[] args)
                                          {
                                              return CS_CalcValue.createIntValue(
                                                  mngr.getState(args[0].m_string_value,
                                                                args[1].m_int_value),
                                                  ((args[0].m_used_default) ||
                                                   (args[1].m_used_default)));
                                          }
                                      });
                                     
            // One string argument. The int result takes its default flag from args[0] alone.
            m_build_in_functions.put ("CtrlMngr.GetMin",
                                      new CS_BuildInFunc(){
                                          public CS_CalcValue call(CS_CtrlMngr mngr,
                                                                   CS_CalcValue[] args)
                                          {
                                              return CS_CalcValue.createIntValue(
                                                  mngr.getMin(args[0].m_string_value),
                                                  args[0].m_used_default);
                                          }
            });
            // Same shape as GetMin: one string in, an int out, with the flag taken from the string
            // argument.
            m_build_in_functions.put ("CtrlMngr.GetForcedMin",
                                      new CS_BuildInFunc(){
                                          public CS_CalcValue call(CS_CtrlMngr mngr,
                                                                   CS_CalcValue[] args)
                                          {
                                              return CS_CalcValue.createIntValue(
                                                  mngr.getForcedMin(args[0].m_string_value),
                                                  args[0].m_used_default);
                                              
                                          }
            });
            // One string argument, int result, flag from args[0].
            m_build_in_functions.put ("CtrlMngr.GetMax",
                                      new CS_BuildInFunc(){
                                          public CS_CalcValue call(CS_CtrlMngr mngr,
                                                                   CS_CalcValue[] args)
                                          {
                                              return CS_CalcValue.createIntValue(
                                                  mngr.getMax(args[0].m_string_value),
                                                  args[0].m_used_default);
                                          }
            });
            // One string argument, int result, flag from args[0].
            m_build_in_functions.put ("CtrlMngr.GetForcedMax",
                                      new CS_BuildInFunc(){
                                          public CS_CalcValue call(CS_CtrlMngr mngr,
                                                                   CS_CalcValue[] args)
                                          {
                                              return CS_CalcValue.createIntValue(
                                                  mngr.getForcedMax(args[0].m_string_value),
                                                  args[0].m_used_default);
                                          }
            });
            // One string argument. The manager's answer is wrapped as an int value with the flag
            // of args[0].
            m_build_in_functions.put ("CtrlMngr.GetSelectedValue",
                                      new CS_BuildInFunc(){
                                          public CS_CalcValue call(CS_CtrlMngr mngr,
                                                                   CS_CalcValue[] args)
                                          {
                                              return CS_CalcValue.createIntValue(
                                                  mngr.getSelectedValue(args[0].m_string_value),
                                                  args[0].m_used_default);
                                          }
            });
            // One string argument, int result, flag from args[0].
            m_build_in_functions.put ("CtrlMngr.GetSelectedIntValue",
                                      new CS_BuildInFunc(){
                                          public CS_CalcValue call(CS_CtrlMngr mngr,
                                                                   CS_CalcValue[] args)
                                          {
                                              return CS_CalcValue.createIntValue(
                                                  mngr.getSelectedIntValue(args[0].m_string_value),
                                                  args[0].m_used_default);
                                          }
            });
            // Unlike its two neighbours, this wraps the answer as a float value; the flag still
            // comes from args[0].
            m_build_in_functions.put ("CtrlMngr.GetSelectedFloatValue",
                                      new CS_BuildInFunc(){
                                          public CS_CalcValue call(CS_CtrlMngr mngr,
                                                                   CS_CalcValue[] args)
                                          {
                                              return CS_CalcValue.createFloatValue(
                                                  mngr.getSelectedFloatValue(args[0].m_string_value),
                                                  args[0].m_used_default);
                                          }
            });
            // Reads no arguments, wraps the count as a float value and fixes the flag to false,
            // since no argument flag exists to pass on.
            m_build_in_functions.put ("CtrlMngr.GetSolutionCount",
                                      new CS_BuildInFunc(){
                                          public CS_CalcValue call(CS_CtrlMngr mngr,
                                                                   CS_CalcValue[] args)
                                          {
                                              return CS_CalcValue.createFloatValue(
                                                  mngr.getSolutionCount(),
                                                  false);
                                          }
            });
            // No arguments. The count is returned as an int with the flag fixed to false.
            m_build_in_functions.put ("CtrlMngr.GetVarCount",
                                      new CS_BuildInFunc(){
                                          public CS_CalcValue call(CS_CtrlMngr mngr,
                                                                   CS_CalcValue[] args)
                                          {
                                              return CS_CalcValue.createIntValue(
                                                  mngr.getVarCount(),
                                                  false);
                                          }
            });
            // One string argument. The int result takes its flag from args[0].
            m_build_in_functions.put ("CtrlMngr.GetDomainSize",
                                      new CS_BuildInFunc(){
                                          public CS_CalcValue call(CS_CtrlMngr mngr,
                                                                   CS_CalcValue[] args)
                                          {
                                              return CS_CalcValue.createIntValue(
                                                  mngr.getDomainSize(args[0].m_string_value),
                                                  args[0].m_used_default);
                                          }
            });
            // No arguments; int result with the flag fixed to false.
            m_build_in_functions.put ("CtrlMngr.GetNoOfAssignedVars",
                                      new CS_BuildInFunc(){
                                          public CS_CalcValue call(CS_CtrlMngr mngr,
                                                                   CS_CalcValue[] args)
                                          {
                                              return CS_CalcValue.createIntValue(
                                                  mngr.getNoOfAssignedVars(),
                                                  false);
                                          }
            });
            // One string argument. The type is returned as an int with the flag of args[0].
            m_build_in_functions.put ("CtrlMngr.GetVarType",
                                      new CS_BuildInFunc(){
                                          public CS_CalcValue call(CS_CtrlMngr mngr,
                                                                   CS_CalcValue[] args)
                                          {
                                              return CS_CalcValue.createIntValue(
                                                  mngr.getVarType(args[0].m_string_value),
                                                  args[0].m_used_default);
                                          }
            });
            // Four arguments: a string followed by three bools. The int 0 result is flagged if any
            // of the four used a default.
            m_build_in_functions.put ("CtrlMngr.RemoveSelection",
                                      new CS_BuildInFunc(){
                                          public CS_CalcValue call(CS_CtrlMngr mngr,
                                                                   CS_CalcValue[] args)
                                          {
                                              mngr.removeSelection(
                                                  args[0].m_string_value,
                                                  args[1].m_bool_value,
                                                  args[2].m_bool_value,
                                                  args[3].m_bool_value);
                                              return CS_CalcValue.createIntValue(
                                                  0,
                                                  ((args[0].m_used_default) ||
                                                   (args[1].m_used_default) ||
                                                   (args[2].m_used_default) ||
                                                   (args[3].m_used_default)));

                                              
                                          }
            });
            // Reverses the usual types: it reads an int argument and returns a string value,
            // flagged from args[0].
            m_build_in_functions.put ("CtrlMngr.GetVarName",
                                      new CS_BuildInFunc(){
                                          public CS_CalcValue call(CS_CtrlMngr mngr,
                                                                   CS_CalcValue[] args)
                                          {
                                              return CS_CalcValue.createStringValue(
                                                  mngr.getVarName(args[0].m_int_value),
                                                  args[0].m_used_default);
                                          }
            });
            // One string argument. The int result takes its flag from args[0].
            m_build_in_functions.put ("CtrlMngr.GetVarIndex",
                                      new CS_BuildInFunc(){
                                          public CS_CalcValue call(CS_CtrlMngr mngr,
                                                                   CS_CalcValue[] args)
                                          {
                                              return CS_CalcValue.createIntValue(
                                                  mngr.getVarIndex(args[0].m_string_value),
                                                  args[0].m_used_default);
                                          }
            });
            // Takes a string and an int and returns a string value flagged if either argument used
            // a default.
            m_build_in_functions.put ("CtrlMngr.GetValueName",
                                      new CS_BuildInFunc(){
                                          public CS_CalcValue call(CS_CtrlMngr mngr,
                                                                   CS_CalcValue[] args)
                                          {
                                              return CS_CalcValue.createStringValue(
                                                  mngr.getValueName(
                                                      args[0].m_string_value,
                                                      args[1].m_int_value),
                                                  ((args[0].m_used_default) ||
                                                   (args[1].m_used_default)));
                                                  
                                          }
            });
            // Takes two strings and returns a string, with the flags of both arguments ORed.
            m_build_in_functions.put ("CtrlMngr.GetPresentation",
                                      new CS_BuildInFunc(){
                                          public CS_CalcValue call(CS_CtrlMngr mngr,
                                                                   CS_CalcValue[] args)
                                          {
                                              return CS_CalcValue.createStringValue(
                                                  mngr.getPresentation(
                                                      args[0].m_string_value,
                                                      args[1].m_string_value),
                                                  ((args[0].m_used_default) ||
                                                   (args[1].m_used_default)));
                                          }
            });
            // Like AssignValue, but the second argument is read from the float field. The int 0
            // result ORs all three flags.
            m_build_in_functions.put ("CtrlMngr.AssignFloat",
                                      new CS_BuildInFunc(){
                                          public CS_CalcValue call(CS_CtrlMngr mngr,
                                                                   CS_CalcValue[] args)
                                          {
                                              mngr.assignFloat(
                                                  args[0].m_string_value,
                                                  args[1].m_float_value,
                                                  args[2].m_bool_value);
                                              return CS_CalcValue.createIntValue(
                                              0,
                                              ((args[0].m_used_default) ||
                                               (args[1].m_used_default) ||
                                               (args[2].m_used_default)));
                                          }
            });
            // Takes a string and a float and returns an int, flagged if either argument used a
            // default.
            m_build_in_functions.put ("CtrlMngr.GetFloatIntervalIndex",
                                      new CS_BuildInFunc(){
                                          public CS_CalcValue call(CS_CtrlMngr mngr,
                                                                   CS_CalcValue[] args)
                                          {
                                              return CS_CalcValue.createIntValue(
                                                  mngr.getFloatIntervalIndex(
                                                      args[0].m_string_value,
                                                      args[1].m_float_value),
                                                  ((args[0].m_used_default) ||
                                                   (args[1].m_used_default)));
                                          }
            });
            // Takes a string and an int and returns a float value, with both flags ORed.
            m_build_in_functions.put ("CtrlMngr.GetFloatIntervalLow",
                                      new CS_BuildInFunc(){
                                          public CS_CalcValue call(CS_CtrlMngr mngr,
                                                                   CS_CalcValue[] args)
                                          {
                                              return CS_CalcValue.createFloatValue(
                                                  mngr.getFloatIntervalLow(
                                                      args[0].m_string_value,
                                                      args[1].m_int_value),
                                                  ((args[0].m_used_default) ||
                                                   (args[1].m_used_default)));
                                          }
            });
            // Same layout as GetFloatIntervalLow: a string and an int in, a float out, both flags
            // ORed.
            m_build_in_functions.put ("CtrlMngr.GetFloatIntervalHigh",
                                      new CS_BuildInFunc(){
                                          public CS_CalcValue call(CS_CtrlMngr mngr,
                                                                   CS_CalcValue[] args)
                                          {
                                              return CS_CalcValue.createFloatValue(
                                                  mngr.getFloatIntervalHigh(
                                                      args[0].m_string_value,
                                                      args[1].m_int_value),
                                                  ((args[0].m_used_default) ||
                                                   (args[1].m_used_default)));
                                          }
            });
            // Like AssignValue with string, int and bool arguments, forwarded to assignInt. The
            // result is int 0 with all three flags ORed.
            m_build_in_functions.put ("CtrlMngr.AssignInt",
                                      new CS_BuildInFunc(){
                                          public CS_CalcValue call(CS_CtrlMngr mngr,
                                                                   CS_CalcValue[] args)
                                          {
                                              mngr.assignInt(
                                                  args[0].m_string_value,
                                                  args[1].m_int_value,
                                                  args[2].m_bool_value);
                                              return CS_CalcValue.createIntValue(
                                              0,
                                              ((args[0].m_used_default) ||
                                               (args[1].m_used_default) ||
                                               (args[2].m_used_default)));
                                          }
            });

            // Integer counterpart of GetFloatIntervalIndex: a string and an int in, an int out,
            // both flags ORed.
            m_build_in_functions.put ("CtrlMngr.GetIntIntervalIndex",
                                      new CS_BuildInFunc(){
                                          public CS_CalcValue call(CS_CtrlMngr mngr,
                                                                   CS_CalcValue[] args)
                                          {
                                              return CS_CalcValue.createIntValue(
                                                  mngr.getIntIntervalIndex(
                                                      args[0].m_string_value,
                                                      args[1].m_int_value),
                                                  ((args[0].m_used_default) ||
                                                   (args[1].m_used_default)));
                                          }
            });
            // A string and an int in, an int out, with both flags ORed.
            m_build_in_functions.put ("CtrlMngr.GetIntIntervalLow",
                                      new CS_BuildInFunc(){
                                          public CS_CalcValue call(CS_CtrlMngr mngr,
                                                                   CS_CalcValue[] args)
                                          {
                                              return CS_CalcValue.createIntValue(
                                                  mngr.getIntIntervalLow(
                                                      args[0].m_string_value,
                                                      args[1].m_int_value),
                                                  ((args[0].m_used_default) ||
                                                   (args[1].m_used_default)));
                                          }
            });
            // Same layout as GetIntIntervalLow, forwarded to getIntIntervalHigh.
            m_build_in_functions.put ("CtrlMngr.GetIntIntervalHigh",
                                      new CS_BuildInFunc(){
                                          public CS_CalcValue call(CS_CtrlMngr mngr,
                                                                   CS_CalcValue[] args)
                                          {
                                              return CS_CalcValue.createIntValue(
                                                  mngr.getIntIntervalHigh(
                                                      args[0].m_string_value,
                                                      args[1].m_int_value),
                                                  ((args[0].m_used_default) ||
                                                   (args[1].m_used_default)));
                                          }
            });

            // Double.parseDouble trims surrounding whitespace and accepts forms such as "1e3",
            // "NaN" or "Infinity". "2.5" gives 2.5 and "abc" gives 0.0 through the catch. A null
            // string throws NullPointerException, which the catch does not cover.
            m_build_in_functions.put ("System.string2float",
                                      new CS_BuildInFunc(){
                                      public CS_CalcValue call(CS_CtrlMngr mngr,
                                                               CS_CalcValue[] args)
                                      {
                                          String s_val = args[0].m_string_value;
                                          double d_val = 0.0;
                                          try
                                          {
                                              d_val = Double.parseDouble(s_val);
                                          }
                                          catch (NumberFormatException ex)
                                          {
                                              // A string that fails to parse yields 0.0, the same
                                              // value as a real "0". The argument's default flag
                                              // is passed through unchanged in both cases.
                                              d_val = 0.0;
                                          }
                                          return CS_CalcValue.createFloatValue(
                                              d_val,
                                              args[0].m_used_default);
                                        }
            });
            // Double.toString decides the format; for example, 3.0 becomes "3.0" and 1e7 becomes
            // "1.0E7".
            m_build_in_functions.put ("System.float2string",
                                      new CS_BuildInFunc(){
                                      public CS_CalcValue call(CS_CtrlMngr mngr,
                                                               CS_CalcValue[] args)
                                      {
                                          return CS_CalcValue.createStringValue(
                                              Double.toString(args[0].m_float_value),
                                              args[0].m_used_default);
                                      }
            });
                                     
            // Integer.parseInt neither trims nor accepts decimals. "42" gives 42, while " 42",
            // "4.2" and the out-of-range "3000000000" all give 0 through the catch. A null string
            // also raises NumberFormatException in parseInt, so it too gives 0.
            m_build_in_functions.put ("System.string2int",
                                      new CS_BuildInFunc(){
                                      public CS_CalcValue call(CS_CtrlMngr mngr,
                                                               CS_CalcValue[] args)
                                      {
                                          String s_val = args[0].m_string_value;
                                          int d_val = 0;
                                          try
                                          {
                                              d_val = Integer.parseInt(s_val);
                                          }
                                          catch (NumberFormatException ex)
                                          {
                                              d_val = 0;
                                          }
                                          return CS_CalcValue.createIntValue(
                                              d_val,
                                              args[0].m_used_default);
                                        }
            });
            // Integer.toString gives plain decimal digits; for example, -7 becomes "-7".
            m_build_in_functions.put ("System.int2string",
                                      new CS_BuildInFunc(){
                                      public CS_CalcValue call(CS_CtrlMngr mngr,
                                                               CS_CalcValue[] args)
                                      {
                                          return CS_CalcValue.createStringValue(
                                              Integer.toString(args[0].m_int_value),
                                              args[0].m_used_default);
                                      }
            });

            // The int is widened to double exactly; for example, 5 becomes 5.0. The flag comes
            // from args[0].
            m_build_in_functions.put ("System.int2float",
                                      new CS_BuildInFunc(){
                                          public CS_CalcValue call(CS_CtrlMngr mngr,
                                                                   CS_CalcValue[] args)
                                          {
                                              return CS_CalcValue.createFloatValue(
                                                  (args[0].m_int_value),
                                                  args[0].m_used_default);
                                          }
            });
            // The cast truncates toward zero, so 2.9 gives 2 and -2.9 gives -2. NaN gives 0, and
            // values beyond the int range become Integer.MAX_VALUE or Integer.MIN_VALUE.
            m_build_in_functions.put ("System.float2int",
                                      new CS_BuildInFunc(){
                                          public CS_CalcValue call(CS_CtrlMngr mngr,
                                                                   CS_CalcValue[] args)
                                          {
                                              return CS_CalcValue.createIntValue(
                                                  (int)args[0].m_float_value,
                                                  args[0].m_used_default);
                                          }
            });
            // Drops the fraction but keeps a float result. It takes floor for non-negative input
            // and ceil for negative input, so 2.7 gives 2.0 and -2.7 gives -2.0, where floor alone
            // would give -3.0.
            m_build_in_functions.put ("System.trunc",
                                      new CS_BuildInFunc(){
                                          public CS_CalcValue call(CS_CtrlMngr mngr,
                                                                   CS_CalcValue[] args)
                                          {
                                              double val;
                                              // The assignment inside the condition serves only to
                                              // test the sign; val is overwritten in both
                                              // branches.
                                              if ((val = args[0].m_float_value)>=0)
                                                  val = Math.floor(args[0].m_float_value);
                                              else
                                                  val = Math.ceil(args[0].m_float_value);
                                              return CS_CalcValue.createFloatValue(
                                                  val,
                                                  args[0].m_used_default);
                                          }
            });
            // Rounds half away from zero. 2.5 gives floor(3.0) = 3.0, 2.4 gives floor(2.9) = 2.0,
            // -2.5 gives ceil(-3.0) = -3.0 and -2.4 gives ceil(-2.9) = -2.0. Math.round would send
            // -2.5 to -2 instead.
            m_build_in_functions.put ("System.round",
                                      new CS_BuildInFunc(){
                                          public CS_CalcValue call(CS_CtrlMngr mngr,
                                                                   CS_CalcValue[] args)
                                          {
                                              double val;
                                              if ((val = args[0].m_float_value)>=0)
                                                  val = Math.floor(args[0].m_float_value + 0.5);
                                              else
                                                  val = Math.ceil(args[0].m_float_value - 0.5);
                                              return CS_CalcValue.createFloatValue(
                                                  val,
                                                  args[0].m_used_default);
                                          }
            });
            // Math.ceil rounds toward positive infinity: 1.2 gives 2.0 and -1.5 gives -1.0. The
            // result stays a float value.
            m_build_in_functions.put ("System.ceil",
                                      new CS_BuildInFunc(){
                                          public CS_CalcValue call(CS_CtrlMngr mngr,
                                                                   CS_CalcValue[] args)
                                          {
                                              return CS_CalcValue.createFloatValue(
                                                  Math.ceil(args[0].m_float_value),
                                                  args[0].m_used_default);
                                          }
            });
            // Math.floor rounds toward negative infinity: 1.8 gives 1.0 and -1.5 gives -2.0.
            m_build_in_functions.put ("System.floor",
                                      new CS_BuildInFunc(){
                                          public CS_CalcValue call(CS_CtrlMngr mngr,
                                                                   CS_CalcValue[] args)
                                          {
                                              return CS_CalcValue.createFloatValue(
                                                  Math.floor(args[0].m_float_value),
                                                  args[0].m_used_default);
                                          }
            });

            // Compares the int fields only; for example, min(3, 8) is 3. The result is flagged if
            // either argument used a default.
            m_build_in_functions.put ("System.min",
                                      new CS_BuildInFunc(){
                                          public CS_CalcValue call(CS_CtrlMngr mngr,
                                                                    CS_CalcValue[] args)
                                          {
                                              int m = args[0].m_int_value < args[1].m_int_value?
                                                  args[0].m_int_value: args[1].m_int_value;
                                              return CS_CalcValue.createIntValue(
                                                  m,
                                                  ((args[0].m_used_default) ||
                                                   (args[1].m_used_default)));
                                          }
            });
            // Int maximum, for example max(3, 8) = 8, with both flags ORed.
            m_build_in_functions.put ("System.max",
                                      new CS_BuildInFunc(){
                                          public CS_CalcValue call(CS_CtrlMngr mngr,
                                                                    CS_CalcValue[] args)
                                          {
                                              int m = args[0].m_int_value > args[1].m_int_value?
                                                  args[0].m_int_value: args[1].m_int_value;
                                              return CS_CalcValue.createIntValue(
                                                  m,
                                                  ((args[0].m_used_default) ||
                                                   (args[1].m_used_default)));
                                          }
            });
            // Comparisons with NaN are false, so the second argument wins whenever either value is
            // NaN. fmin(NaN, 1.0) gives 1.0, while fmin(1.0, NaN) gives NaN.
            m_build_in_functions.put ("System.fmin",
                                      new CS_BuildInFunc(){
                                          public CS_CalcValue call(CS_CtrlMngr mngr,
                                                                    CS_CalcValue[] args)
                                          {
                                              double m = args[0].m_float_value < args[1].m_float_value?
                                                  args[0].m_float_value: args[1].m_float_value;
                                              return CS_CalcValue.createFloatValue(
                                                  m,
                                                  ((args[0].m_used_default) ||
                                                   (args[1].m_used_default)));
                                          }
            });
            // Float maximum with the same NaN rule as fmin: the second argument is returned when
            // the comparison is false.
            m_build_in_functions.put ("System.fmax",
                                      new CS_BuildInFunc(){
                                          public CS_CalcValue call(CS_CtrlMngr mngr,
                                                                    CS_CalcValue[] args)
                                          {
                                              double m = args[0].m_float_value > args[1].m_float_value?
                                                  args[0].m_float_value: args[1].m_float_value;
                                              return CS_CalcValue.createFloatValue(
                                                  m,
                                                  ((args[0].m_used_default) ||
                                                   (args[1].m_used_default)));
                                          }
            });
            // Takes the larger of the first two, then compares it with the third. For (4, 9, 7),
            // the first step gives 9 and 9 > 7 keeps 9. All three flags are ORed.
            m_build_in_functions.put ("NetTest.max3",
                                      new CS_BuildInFunc(){
                                          public CS_CalcValue call(CS_CtrlMngr mngr,
                                                                    CS_CalcValue[] args)
                                          {
                                              int m = (args[0].m_int_value > args[1].m_int_value ?
                                                       args[0].m_int_value: args[1].m_int_value);
                                              m = ((m > args[2].m_int_value)?m: args[2].m_int_value);
                                              return CS_CalcValue.createIntValue(
                                                  m,
                                                  ((args[0].m_used_default) ||
                                                   (args[1].m_used_default) ||
                                                   (args[2].m_used_default)));
                                          }
            });

            // Ceiling division by adding the divisor minus one before integer division: divceil(7,
            // 3) = (7+2)/3 = 3 and divceil(6, 3) = 8/3 = 2. This holds for a non-negative dividend
            // and a positive divisor. A zero divisor throws ArithmeticException, and a dividend
            // near Integer.MAX_VALUE overflows in the addition.
            m_build_in_functions.put ("NetTest.divceil",
                                      new CS_BuildInFunc(){
                                          public CS_CalcValue call(CS_CtrlMngr mngr,
                                                                   CS_CalcValue[] args)
                                          {
                                              return CS_CalcValue.createIntValue(
                                                  (args[0].m_int_value+(args[1].m_int_value-1))/
                                                  args[1].m_int_value,
                                                  ((args[0].m_used_default) ||
                                                   (args[1].m_used_default)));
                                          }
                                      });
            
            
        }

} // CS_ExprCall //
