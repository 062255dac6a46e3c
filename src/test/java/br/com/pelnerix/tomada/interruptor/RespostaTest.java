/*
 * Parses sample webservice bodies with Resposta.getResposta. A leading 1 gives status OK, and the
 * digit after the pipe gives LIGADO or DESLIGADO; a leading 0 gives ERRO.
 */
package br.com.pelnerix.tomada.interruptor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import org.junit.Test;

public class RespostaTest {

    @Test
    public void interpretaStatusEPosicao() {
        Resposta ligado = Resposta.getResposta("1|1");
        assertEquals(Resposta.Status.OK, ligado.getStatus());
        assertEquals(Resposta.PosicaoChave.LIGADO, ligado.getPosicaoChave());
        // A trailing newline must still parse as DESLIGADO.
        Resposta desligado = Resposta.getResposta("1|0\n");
        assertEquals(Resposta.Status.OK, desligado.getStatus());
        assertEquals(Resposta.PosicaoChave.DESLIGADO, desligado.getPosicaoChave());
        assertEquals(Resposta.Status.ERRO, Resposta.getResposta("0|1").getStatus());
        // Input without the pipe separator must be rejected.
        assertThrows(IllegalArgumentException.class, () -> Resposta.getResposta("11"));
    }
}
