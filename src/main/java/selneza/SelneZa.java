package selneza;

/**
 * Copia os dados de um banco Firebird para outro com a mesma estrutura.
 */
public class SelneZa {
 
    /**
     * Startup is delegated to MainFrameDialog, with the command-line arguments passed through
     * unchanged.
     */
    public static void main(String[] args) {
        MainFrameDialog.main(args);
    }
}
