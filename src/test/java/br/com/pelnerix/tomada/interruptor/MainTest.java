/*
 * Runs Main end to end. Argument errors are checked in a child JVM, because Main exits with code
 * 99 there. Polling is checked in-process against a local HttpServer that plays the webservice,
 * with a temporary file in place of the serial port. The handler replays a fixed list of bodies,
 * one per request, and records each raw query.
 */
package br.com.pelnerix.tomada.interruptor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.InetSocketAddress;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

public class MainTest {

    // roda Main numa JVM filha (Main chama System.exit) e devolve o que saiu em stderr
    private static String rodarComErro(String... parametros) throws Exception {
        // The child uses the same java binary and class path as this JVM, so Main and its
        // dependencies resolve as they do in the test.
        List<String> comando = new ArrayList<>(Arrays.asList(
                System.getProperty("java.home") + File.separator + "bin" + File.separator + "java",
                "-cp", System.getProperty("java.class.path"), Main.class.getName()));
        comando.addAll(Arrays.asList(parametros));
        Process processo = new ProcessBuilder(comando).redirectOutput(ProcessBuilder.Redirect.DISCARD).start();
        assertTrue(processo.waitFor(30, TimeUnit.SECONDS));
        assertEquals(99, processo.exitValue());
        return new String(processo.getErrorStream().readAllBytes(), StandardCharsets.UTF_8);
    }

    @Test
    public void parametrosInvalidosEncerramComCodigo99() throws Exception {
        // Each case breaks one rule: two arguments instead of three, an email without @, a blank
        // password, and a port named only COM.
        assertTrue(rodarComErro("joao@exemplo.com", "segredo").contains("3 parametros"));
        assertTrue(rodarComErro("joao.exemplo.com", "segredo", "/dev/ttyACM0").contains("informar o email"));
        assertTrue(rodarComErro("joao@exemplo.com", " ", "/dev/ttyACM0").contains("informar a senha"));
        assertTrue(rodarComErro("joao@exemplo.com", "segredo", "COM").contains("informar a porta"));
    }

    @Test
    public void acionaReleConformeInterruptor() throws Exception {
        // "404" responde uma pagina de erro com esse status; "" derruba a conexao, quatro vezes
        // seguidas porque o HttpClient tenta de novo tres vezes antes de falhar
        String[] respostas = {"0|1", "1|0", "404", "<html>Erro</html>", "", "", "", "", "1|1", "1|0"};
        List<String> consultas = new ArrayList<>();
        HttpServer servidor = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        servidor.createContext("/tomadaphp/acoes.php", troca -> {
            String resposta;
            synchronized (consultas) {
                consultas.add(troca.getRequestURI().getRawQuery());
                // Request n gets entry min(n, 10) - 1, so the 11th and every later request gets
                // the last 1|0; for example, the 12th maps to index 9.
                resposta = respostas[Math.min(consultas.size(), respostas.length) - 1];
            }
            if (resposta.isEmpty()) {
                troca.close();
                return;
            }
            // The fourth entry is sent with status 200 as a body without a pipe, unlike the 404
            // case.
            byte[] corpo = (resposta.equals("404") ? "<html>Erro</html>" : resposta).getBytes(StandardCharsets.UTF_8);
            troca.sendResponseHeaders(resposta.equals("404") ? 404 : 200, corpo.length);
            troca.getResponseBody().write(corpo);
            troca.close();
        });
        servidor.start();
        // The file must already exist, since the Arduino stub opens the port for writing without
        // creating it.
        Path porta = Files.createTempFile("arduino", ".porta");
        try {
            System.setProperty("tomada.url", "http://127.0.0.1:" + servidor.getAddress().getPort() + "/tomadaphp/acoes.php");
            Main.main(new String[]{"joao+casa@exemplo.com", "s&nha 1", porta.toString()});
            // espera uma consulta alem das respostas, para ver que nada mais foi enviado
            long limite = System.currentTimeMillis() + 30000;
            // The count is read under the same lock the handler takes. The loop stops at 11
            // requests or after 30 seconds.
            while (consultasFeitas(consultas) <= respostas.length && System.currentTimeMillis() < limite) {
                Thread.sleep(100);
            }
            // Across desligado, ligado and desligado answers mixed with errors, a 404, an HTML
            // body and dropped connections, exactly the bytes AB must reach the port.
            assertEquals("AB", new String(Files.readAllBytes(porta), StandardCharsets.US_ASCII));
            String consulta = consultas.get(0);
            assertTrue(consulta.contains("acao=acessar"));
            assertTrue(consulta.contains("descEmail=" + URLEncoder.encode("joao+casa@exemplo.com", "UTF-8")));
            assertTrue(consulta.contains("descSenha=" + URLEncoder.encode("s&nha 1", "UTF-8")));
        } finally {
            servidor.stop(0);
            // Clearing the property keeps the local URL out of later tests in this JVM.
            System.clearProperty("tomada.url");
            Files.delete(porta);
        }
    }

    private static int consultasFeitas(List<String> consultas) {
        synchronized (consultas) {
            return consultas.size();
        }
    }
}
