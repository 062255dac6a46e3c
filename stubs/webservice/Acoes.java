// Stand-in do webservice do interruptor virtual (acoes.php), para rodar nesta maquina.
// Uso: java stubs/webservice/Acoes.java <porta> <arquivo de contas>
// Cada linha do arquivo de contas: <email> <senha> <posicao 0|1>; o arquivo e lido a cada pedido.
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;

public class Acoes {

    public static void main(String[] args) throws IOException {
        Path contas = Path.of(args[1]);
        HttpServer servidor = HttpServer.create(new InetSocketAddress("127.0.0.1", Integer.parseInt(args[0])), 0);
        servidor.createContext("/tomadaphp/acoes.php", troca -> responder(troca, contas));
        servidor.start();
        System.out.println("Webservice em http://127.0.0.1:" + args[0] + "/tomadaphp/acoes.php");
    }

    private static void responder(HttpExchange troca, Path contas) throws IOException {
        Map<String, String> parametros = new HashMap<>();
        String consulta = troca.getRequestURI().getRawQuery();
        for (String par : consulta == null ? new String[0] : consulta.split("&")) {
            String[] chaveValor = par.split("=", 2);
            parametros.put(URLDecoder.decode(chaveValor[0], StandardCharsets.UTF_8),
                    chaveValor.length > 1 ? URLDecoder.decode(chaveValor[1], StandardCharsets.UTF_8) : "");
        }
        String retorno = "0|0";
        if ("acessar".equals(parametros.get("acao"))) {
            for (String linha : Files.readAllLines(contas, StandardCharsets.UTF_8)) {
                String[] conta = linha.trim().split("\\s+");
                if (conta.length == 3 && conta[0].equals(parametros.get("descEmail")) && conta[1].equals(parametros.get("descSenha"))) {
                    retorno = "1|" + conta[2];
                }
            }
        }
        byte[] corpo = retorno.getBytes(StandardCharsets.UTF_8);
        troca.sendResponseHeaders(200, corpo.length);
        try (OutputStream saida = troca.getResponseBody()) {
            saida.write(corpo);
        }
    }
}
