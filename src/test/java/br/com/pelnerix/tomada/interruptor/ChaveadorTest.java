/*
 * Checks that Chaveador's constructor throws IllegalArgumentException when the email, password or
 * port name is only whitespace, with the other two arguments valid in each case.
 */
package br.com.pelnerix.tomada.interruptor;

import static org.junit.Assert.assertThrows;

import org.junit.Test;

public class ChaveadorTest {

    @Test
    public void recusaEmailSenhaOuPortaEmBranco() {
        assertThrows(IllegalArgumentException.class, () -> new Chaveador("  ", "segredo", "/dev/ttyACM0"));
        assertThrows(IllegalArgumentException.class, () -> new Chaveador("joao@exemplo.com", " ", "/dev/ttyACM0"));
        assertThrows(IllegalArgumentException.class, () -> new Chaveador("joao@exemplo.com", "segredo", " "));
    }
}
