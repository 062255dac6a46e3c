// Stand-in da biblioteca serial do Arduino: escreve os bytes direto no arquivo
// de dispositivo da porta (por exemplo /dev/ttyACM0), sem criar o arquivo.
package br.com.globalcode.eletronlivre.arduino.serial;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardOpenOption;

public class Arduino {

    private static OutputStream porta;

    public static void init(String nomePorta) {
        try {
            porta = Files.newOutputStream(Paths.get(nomePorta), StandardOpenOption.WRITE);
        } catch (IOException e) {
            throw new IllegalStateException("Nao foi possivel abrir a porta " + nomePorta, e);
        }
    }

    public static void delay(int milissegundos) {
        try {
            Thread.sleep(milissegundos);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    public static void enviar(byte[] dados) throws IOException {
        porta.write(dados);
        porta.flush();
    }
}
