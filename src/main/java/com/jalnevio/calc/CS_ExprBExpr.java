/*
 * Evaluates one binary operator node of an expression tree: calculate always evaluates the left
 * subtree first, then evaluates the right subtree only when it is needed, and picks a branch from
 * m_opr and the pair of operand type tags. For and, or and implication, the right subtree is
 * skipped when the left value already decides the result. Results carry a used-default flag taken
 * from the operands that were actually evaluated. Assignment writes into the caller's variables
 * table, so later evaluations that share that table see the new value. Any operator and type pair
 * that no branch handles ends in one exception at the bottom of calculate.
 */
package com.jalnevio.calc;

import com.jalnevio.ctrlmngr.CS_CtrlMngr;
import com.jalnevio.ctrlmngr.CS_Exception;

import java.util.Hashtable;

//Class representing binary expressions: logical, comparison, arithmetic and assignment
class CS_ExprBExpr implements CS_Expr
{
  /**
   * Operator code, compared against the CS_Calc.COPR_* constants; it is set once in the
   * constructor and never changes.
   */
  private byte m_opr;
  
  /**
   * Subtrees evaluated recursively by calculate and printed by toString; only the left one is
   * checked for being an assignable variable node.
   */
  private CS_Expr m_left_arg;
  private CS_Expr m_right_arg;
  
  /**
   * Type tags compared with CS_CalcValue.m_type of the operand values; mixed INT/FLOAT pairs are
   * handled separately from same-type pairs in every numeric operator.
   */
  private static final byte INT = 2, FLOAT = 3, STRING = 4, BOOL = 1;
  
  /**
   * Stores its arguments without checks; a null subtree would only fail later, with a
   * NullPointerException from calculate or toString.
   */
  public CS_ExprBExpr(byte opr, CS_Expr left_arg, CS_Expr right_arg)
  {
    m_opr = opr;
    m_left_arg = left_arg;
    m_right_arg = right_arg;
  }
  
  /**
   * Evaluation order matters: the left operand is computed before anything else, so an assignment
   * inside the left subtree updates variables before the right subtree reads them.
   */
  public CS_CalcValue calculate(CS_CtrlMngr config, Hashtable variables)
  {
    // Even for assignment the left variable node is evaluated, because its current type is needed
    // later to check and convert the assigned value.
    CS_CalcValue left_arg = m_left_arg.calculate(config,variables);
    
    //Lazy Eval for And
    if(CS_Calc.COPR_AND == m_opr)
    {
      //Halt evaluation if left arg is false
      if(!left_arg.m_bool_value)
        return left_arg;
      else
      {
        // Only reached when the left value is true, so the result equals the right value; both
        // operands were evaluated, so both used-default flags are merged.
        CS_CalcValue right_arg = m_right_arg.calculate(config,variables);
        return CS_CalcValue.createBoolValue(left_arg.m_bool_value && right_arg.m_bool_value, left_arg.m_used_default || right_arg.m_used_default);
      }
    }
    
    //Lazy Eval for Or
    if(CS_Calc.COPR_OR == m_opr)
    {
      //Halt evaluation if left arg is true
      if(left_arg.m_bool_value)
        return left_arg;
      else
      {
        // Only reached when the left value is false, so the result equals the right value, and the
        // flags of both operands are merged.
        CS_CalcValue right_arg = m_right_arg.calculate(config,variables);
        return CS_CalcValue.createBoolValue(left_arg.m_bool_value || right_arg.m_bool_value, left_arg.m_used_default || right_arg.m_used_default);
      }
    }

    //Lazy Eval for implication
    if(CS_Calc.COPR_IMP == m_opr)
    {
      // A false premise makes the implication true without touching the right subtree; for
      // example, false implies anything gives true with only the left operand's flag.
      if(!left_arg.m_bool_value)
        return CS_CalcValue.createBoolValue(true, left_arg.m_used_default);
      else
      {
        // With a true premise the result is just the right value; the full expression is kept for
        // symmetry with the other lazy operators.
        CS_CalcValue right_arg = m_right_arg.calculate(config,variables);
        return CS_CalcValue.createBoolValue(!left_arg.m_bool_value || right_arg.m_bool_value, left_arg.m_used_default || right_arg.m_used_default);
      }
    }

    //Full evaluation for exclusive or / equivalence
    CS_CalcValue right_arg = m_right_arg.calculate(config,variables);
    // Xor and equivalence apply only to two booleans; any other pair skips these lines and,
    // matching no later block, reaches the final exception.
    if(CS_Calc.COPR_XOR == m_opr && have_type(left_arg,right_arg,BOOL))
      return CS_CalcValue.createBoolValue(left_arg.m_bool_value ^ right_arg.m_bool_value, left_arg.m_used_default || right_arg.m_used_default);
    // Equivalence is true when both booleans agree, for example true with true or false with
    // false.
    if(CS_Calc.COPR_BIIMP == m_opr && have_type(left_arg,right_arg,BOOL))
      return CS_CalcValue.createBoolValue(left_arg.m_bool_value == right_arg.m_bool_value, left_arg.m_used_default || right_arg.m_used_default);

    //Handle assignment here
    if (CS_Calc.COPR_ASSIGN == m_opr)
	{
      // Only a variable node may be assigned; any other left-hand node raises an error naming its
      // class.
      if (m_left_arg instanceof CS_ExprLVar)
	  {
		// Stays null unless one of the three conversion rules below matches, and null means the
		// types cannot be assigned.
		CS_CalcValue tmp = null;
        if (left_arg.m_type == right_arg.m_type)
        	tmp = right_arg;
        // Float into an int variable truncates toward zero: 3.9 stores 3 and -3.9 stores -3.
        if (left_arg.m_type == INT && right_arg.m_type == FLOAT)
        	tmp = CS_CalcValue.createIntValue( (int)right_arg.m_float_value, right_arg.m_used_default );
        // Int into a float variable is widened, so 2 stores 2.0.
        if (left_arg.m_type == FLOAT && right_arg.m_type == INT)
        	tmp = CS_CalcValue.createFloatValue( right_arg.m_int_value, right_arg.m_used_default );        
        if ( tmp != null )
        {
          // Replaces any previous entry under the variable's name; returning the stored value lets
          // an assignment serve as a subexpression.
          variables.put(((CS_ExprLVar)m_left_arg).getName(), tmp); 
          return tmp;
        }
        // Raised for pairs such as a STRING value into an INT variable, or BOOL into FLOAT.
        throw new CS_Exception("Type Error: assignment left hand side type: " + CS_CalcSaxParser.typeToString(left_arg.m_type) + ", right hand side type: " + CS_CalcSaxParser.typeToString(right_arg.m_type));
      }
      else
        throw new CS_Exception("Error: left hand side of assignment is " + m_left_arg.getClass() + " must be CS_ExprLVar");
    }
 
    //Equal
    if (CS_Calc.COPR_EQ == m_opr) 
    {
      // Same-type pairs compare directly; mixed int and float compare after numeric promotion, so
      // 2 equals 2.0. A pair like BOOL with INT matches nothing here and ends at the final
      // exception.
      if(have_type(left_arg,right_arg,INT))
        return CS_CalcValue.createBoolValue(left_arg.m_int_value == right_arg.m_int_value, left_arg.m_used_default || right_arg.m_used_default);
      if(have_type(left_arg,right_arg,FLOAT))
        return CS_CalcValue.createBoolValue(left_arg.m_float_value == right_arg.m_float_value, left_arg.m_used_default || right_arg.m_used_default);
      if(have_type(left_arg,right_arg,BOOL))
        return CS_CalcValue.createBoolValue(left_arg.m_bool_value == right_arg.m_bool_value, left_arg.m_used_default || right_arg.m_used_default);
      // Strings compare by content through equals, not by reference.
      if(have_type(left_arg,right_arg,STRING))
        return CS_CalcValue.createBoolValue(left_arg.m_string_value.equals(right_arg.m_string_value), left_arg.m_used_default || right_arg.m_used_default);
      if(left_arg.m_type == INT && right_arg.m_type == FLOAT)
        return CS_CalcValue.createBoolValue(left_arg.m_int_value == right_arg.m_float_value, left_arg.m_used_default || right_arg.m_used_default);
      if(left_arg.m_type == FLOAT && right_arg.m_type == INT)
        return CS_CalcValue.createBoolValue(left_arg.m_float_value == right_arg.m_int_value, left_arg.m_used_default || right_arg.m_used_default);
    }

    //Not equal
    if(CS_Calc.COPR_NEQ == m_opr) 
    {
      // Mirrors the equality block with every result negated, including the mixed int and float
      // cases.
      if(have_type(left_arg,right_arg,INT))
        return CS_CalcValue.createBoolValue(left_arg.m_int_value != right_arg.m_int_value, left_arg.m_used_default || right_arg.m_used_default);
      if(have_type(left_arg,right_arg,FLOAT))
        return CS_CalcValue.createBoolValue(left_arg.m_float_value != right_arg.m_float_value, left_arg.m_used_default || right_arg.m_used_default);
      if(have_type(left_arg,right_arg,BOOL))
        return CS_CalcValue.createBoolValue(left_arg.m_bool_value != right_arg.m_bool_value, left_arg.m_used_default || right_arg.m_used_default);
      if(have_type(left_arg,right_arg,STRING))
        return CS_CalcValue.createBoolValue(!left_arg.m_string_value.equals(right_arg.m_string_value), left_arg.m_used_default || right_arg.m_used_default);
      if(left_arg.m_type == INT && right_arg.m_type == FLOAT)
        return CS_CalcValue.createBoolValue(left_arg.m_int_value != right_arg.m_float_value, left_arg.m_used_default || right_arg.m_used_default);
      if(left_arg.m_type == FLOAT && right_arg.m_type == INT)
        return CS_CalcValue.createBoolValue(left_arg.m_float_value != right_arg.m_int_value, left_arg.m_used_default || right_arg.m_used_default);
    }

    //Less
    if(CS_Calc.COPR_LT == m_opr)
    {
      // Ordering is defined only for numbers; boolean or string pairs fall through to the final
      // exception.
      if(have_type(left_arg,right_arg,INT))
        return CS_CalcValue.createBoolValue(left_arg.m_int_value < right_arg.m_int_value, left_arg.m_used_default || right_arg.m_used_default);
      if(have_type(left_arg,right_arg,FLOAT))
        return CS_CalcValue.createBoolValue(left_arg.m_float_value < right_arg.m_float_value, left_arg.m_used_default || right_arg.m_used_default);
      if(left_arg.m_type == INT && right_arg.m_type == FLOAT)
        return CS_CalcValue.createBoolValue(left_arg.m_int_value < right_arg.m_float_value, left_arg.m_used_default || right_arg.m_used_default);
      if(left_arg.m_type == FLOAT && right_arg.m_type == INT)
        return CS_CalcValue.createBoolValue(left_arg.m_float_value < right_arg.m_int_value, left_arg.m_used_default || right_arg.m_used_default);
    }

    //Less or equal
    if(CS_Calc.COPR_LTEQ == m_opr)
    {
      // Same type rules as less-than, with ties counting as true.
      if(have_type(left_arg,right_arg,INT))
        return CS_CalcValue.createBoolValue(left_arg.m_int_value <= right_arg.m_int_value, left_arg.m_used_default || right_arg.m_used_default);
      if(have_type(left_arg,right_arg,FLOAT))
        return CS_CalcValue.createBoolValue(left_arg.m_float_value <= right_arg.m_float_value, left_arg.m_used_default || right_arg.m_used_default);
      if(left_arg.m_type == INT && right_arg.m_type == FLOAT)
        return CS_CalcValue.createBoolValue(left_arg.m_int_value <= right_arg.m_float_value, left_arg.m_used_default || right_arg.m_used_default);
      if(left_arg.m_type == FLOAT && right_arg.m_type == INT)
        return CS_CalcValue.createBoolValue(left_arg.m_float_value <= right_arg.m_int_value, left_arg.m_used_default || right_arg.m_used_default);
    }

    //Greater
    if(CS_Calc.COPR_GT == m_opr)
    {
      // Same numeric-only rules as less-than, with the comparison reversed.
      if(have_type(left_arg,right_arg,INT))
        return CS_CalcValue.createBoolValue(left_arg.m_int_value > right_arg.m_int_value, left_arg.m_used_default || right_arg.m_used_default);
      if(have_type(left_arg,right_arg,FLOAT))
        return CS_CalcValue.createBoolValue(left_arg.m_float_value > right_arg.m_float_value, left_arg.m_used_default || right_arg.m_used_default);
      if(left_arg.m_type == INT && right_arg.m_type == FLOAT)
        return CS_CalcValue.createBoolValue(left_arg.m_int_value > right_arg.m_float_value, left_arg.m_used_default || right_arg.m_used_default);
      if(left_arg.m_type == FLOAT && right_arg.m_type == INT)
        return CS_CalcValue.createBoolValue(left_arg.m_float_value > right_arg.m_int_value, left_arg.m_used_default || right_arg.m_used_default);
    }

    //Greater or equal
    if(CS_Calc.COPR_GTEQ == m_opr)
    {
      // Same numeric-only rules, with ties counting as true.
      if(have_type(left_arg,right_arg,INT))
        return CS_CalcValue.createBoolValue(left_arg.m_int_value >= right_arg.m_int_value, left_arg.m_used_default || right_arg.m_used_default);
      if(have_type(left_arg,right_arg,FLOAT))
        return CS_CalcValue.createBoolValue(left_arg.m_float_value >= right_arg.m_float_value, left_arg.m_used_default || right_arg.m_used_default);
      if(left_arg.m_type == INT && right_arg.m_type == FLOAT)
        return CS_CalcValue.createBoolValue(left_arg.m_int_value >= right_arg.m_float_value, left_arg.m_used_default || right_arg.m_used_default);
      if(left_arg.m_type == FLOAT && right_arg.m_type == INT)
        return CS_CalcValue.createBoolValue(left_arg.m_float_value >= right_arg.m_int_value, left_arg.m_used_default || right_arg.m_used_default);
    }

    //Plus
    if(CS_Calc.COPR_PLUS == m_opr)
    {
      // Int plus int stays an int; any float operand makes the result a float, so 1 + 0.5 gives
      // 1.5. Strings are not concatenated and fall through to the final exception.
      if(have_type(left_arg,right_arg,INT))
        return CS_CalcValue.createIntValue(left_arg.m_int_value + right_arg.m_int_value, left_arg.m_used_default || right_arg.m_used_default);
      if(have_type(left_arg,right_arg,FLOAT))
        return CS_CalcValue.createFloatValue(left_arg.m_float_value + right_arg.m_float_value, left_arg.m_used_default || right_arg.m_used_default);
      if(left_arg.m_type == INT && right_arg.m_type == FLOAT)
        return CS_CalcValue.createFloatValue(left_arg.m_int_value + right_arg.m_float_value, left_arg.m_used_default || right_arg.m_used_default);
      if(left_arg.m_type == FLOAT && right_arg.m_type == INT)
        return CS_CalcValue.createFloatValue(left_arg.m_float_value + right_arg.m_int_value, left_arg.m_used_default || right_arg.m_used_default);
    }

    //Minus
    if(CS_Calc.COPR_MINUS == m_opr)
    {
      // Follows the same promotion as plus: 5 - 1.5 gives the float 3.5.
      if(have_type(left_arg,right_arg,INT))
        return CS_CalcValue.createIntValue(left_arg.m_int_value - right_arg.m_int_value, left_arg.m_used_default || right_arg.m_used_default);
      if(have_type(left_arg,right_arg,FLOAT))
        return CS_CalcValue.createFloatValue(left_arg.m_float_value - right_arg.m_float_value, left_arg.m_used_default || right_arg.m_used_default);
      if(left_arg.m_type == INT && right_arg.m_type == FLOAT)
        return CS_CalcValue.createFloatValue(left_arg.m_int_value - right_arg.m_float_value, left_arg.m_used_default || right_arg.m_used_default);
      if(left_arg.m_type == FLOAT && right_arg.m_type == INT)
        return CS_CalcValue.createFloatValue(left_arg.m_float_value - right_arg.m_int_value, left_arg.m_used_default || right_arg.m_used_default);
    }

    //Multiply
    if(CS_Calc.COPR_MULT == m_opr)
    {
      // Follows the same promotion as plus: 2 * 1.5 gives the float 3.0.
      if(have_type(left_arg,right_arg,INT))
        return CS_CalcValue.createIntValue(left_arg.m_int_value * right_arg.m_int_value, left_arg.m_used_default || right_arg.m_used_default);
      if(have_type(left_arg,right_arg,FLOAT))
        return CS_CalcValue.createFloatValue(left_arg.m_float_value * right_arg.m_float_value, left_arg.m_used_default || right_arg.m_used_default);
      if(left_arg.m_type == INT && right_arg.m_type == FLOAT)
        return CS_CalcValue.createFloatValue(left_arg.m_int_value * right_arg.m_float_value, left_arg.m_used_default || right_arg.m_used_default);
      if(left_arg.m_type == FLOAT && right_arg.m_type == INT)
        return CS_CalcValue.createFloatValue(left_arg.m_float_value * right_arg.m_int_value, left_arg.m_used_default || right_arg.m_used_default);
    }

    //Divide
    if(CS_Calc.COPR_DIV == m_opr)
    {
      // Int by int uses integer division, truncating toward zero: 7 / 2 gives 3 and -7 / 2 gives
      // -3; a zero int divisor throws ArithmeticException. With a float involved, 7 / 2.0 gives
      // 3.5.
      if(have_type(left_arg,right_arg,INT))
        return CS_CalcValue.createIntValue(left_arg.m_int_value / right_arg.m_int_value, left_arg.m_used_default || right_arg.m_used_default);
      if(have_type(left_arg,right_arg,FLOAT))
        return CS_CalcValue.createFloatValue(left_arg.m_float_value / right_arg.m_float_value, left_arg.m_used_default || right_arg.m_used_default);
      if(left_arg.m_type == INT && right_arg.m_type == FLOAT)
        return CS_CalcValue.createFloatValue(left_arg.m_int_value / right_arg.m_float_value, left_arg.m_used_default || right_arg.m_used_default);
      if(left_arg.m_type == FLOAT && right_arg.m_type == INT)
        return CS_CalcValue.createFloatValue(left_arg.m_float_value / right_arg.m_int_value, left_arg.m_used_default || right_arg.m_used_default);
    }

    //Modulo, integers only
    if(CS_Calc.COPR_MOD == m_opr)
    {
      // The remainder takes the sign of the dividend, so -7 % 3 gives -1; a zero divisor throws
      // ArithmeticException, and float operands reach the final exception.
      if(have_type(left_arg,right_arg,INT))
        return CS_CalcValue.createIntValue(left_arg.m_int_value % right_arg.m_int_value, left_arg.m_used_default || right_arg.m_used_default);
    }

    //Power
    if(CS_Calc.COPR_EXP == m_opr)
    {
      // The power is computed in floating point and then narrowed to int: 2 to the 10 gives 1024,
      // 2 to the -1 gives 0.5 and then 0, and results beyond the int range saturate at the int
      // limits.
      if(have_type(left_arg,right_arg,INT))
        return CS_CalcValue.createIntValue((int)Math.pow(left_arg.m_int_value, right_arg.m_int_value), left_arg.m_used_default || right_arg.m_used_default);
      if(CS_Calc.COPR_EXP == m_opr && have_type(left_arg,right_arg,FLOAT))
        return CS_CalcValue.createFloatValue(Math.pow(left_arg.m_float_value, right_arg.m_float_value), left_arg.m_used_default || right_arg.m_used_default);
      // Any float operand keeps the result a float, so 2 to the 0.5 gives about 1.414.
      if(left_arg.m_type == INT && right_arg.m_type == FLOAT)
        return CS_CalcValue.createFloatValue(Math.pow(left_arg.m_int_value, right_arg.m_float_value), left_arg.m_used_default || right_arg.m_used_default);
      if(left_arg.m_type == FLOAT && right_arg.m_type == INT)
        return CS_CalcValue.createFloatValue(Math.pow(left_arg.m_float_value, right_arg.m_int_value), left_arg.m_used_default || right_arg.m_used_default);
    }

    // Reached both for an unknown operator code and for a known operator with an unsupported type
    // pair, such as comparing two strings with less-than.
    throw new CS_Exception("Error: Invalid Operator " + m_opr);
  }
  
  /**
   * True only when both operands carry the given tag; mixed pairs are tested separately by the
   * callers.
   */
  private boolean have_type(CS_CalcValue left_val, CS_CalcValue right_val, byte type)
  {
    return left_val.m_type == type && right_val.m_type == type;
  }
  
  private boolean are_digits(CS_CalcValue left_val, CS_CalcValue right_val)
  {
    return (left_val.m_type == INT || left_val.m_type == FLOAT) && (right_val.m_type == INT || right_val.m_type == FLOAT);
  }
  
  /**
   * Wraps each node in parentheses, so nested nodes print fully bracketed with the operator text
   * from CS_CalcSaxParser.oprToString between the operands' own strings.
   */
  public String toString()
  {
    return "( " + m_left_arg.toString() + " " + CS_CalcSaxParser.oprToString(m_opr) + " " + m_right_arg.toString() + " )";
  }
}
