/*
 * Declares an empty class with no fields or methods.
 */
package selneza.auxiliar;

public class AuxReajustaTamanhoCharVarchar {
           
}
