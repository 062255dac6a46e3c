/*
 * Polls a web service once per second with the account credentials and drives a relay on an
 * Arduino serial port to match the switch position it reports. The constructor validates the
 * inputs, builds one reusable GET request and opens the serial link. run then executes that
 * request in a loop, parses each body through Resposta and writes a one-byte command only when the
 * reported position differs from the last one applied. The field resposta is the only state kept
 * across iterations.
 */
package br.com.pelnerix.tomada.interruptor;

import br.com.globalcode.eletronlivre.arduino.serial.Arduino;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.HttpException;
import org.apache.commons.httpclient.HttpMethod;
import org.apache.commons.httpclient.HttpStatus;
import org.apache.commons.httpclient.methods.GetMethod;

public class Chaveador extends Thread {
  
    /**
     * Last position written to the Arduino without an exception from enviar; null until the first
     * OK response arrives.
     */
    private Resposta resposta;
    private String email;
    private String senha;
    private String portaArduino;
    private HttpClient cliente;
    private HttpMethod metodo;

    public Chaveador(String email, String senha, String portaArduino) {
        // Consistencia minima do email
        if (email.trim().length() < 3) {
            throw new IllegalArgumentException("Você deve informar um email");
        }
        // consistencia minima da senha
        if (senha.trim().length() < 2) {
            throw new IllegalArgumentException("Você deve informar uma senha.");
        }
        // consistencia da porta utilizada pelo Arduino
        if (portaArduino.trim().length() < 2) {
            throw new IllegalArgumentException("Você deve informar a porta onde esta conectado o Arduino");
        }
        setEmail(email);
        setSenha(senha);
        setPortaArduino(portaArduino);
        // cria as instancias dos objetos de envio e recebimento das mensagens no webservice
        setCliente(new HttpClient());
        // The base URL comes from the system property tomada.url when it is set. Email and
        // password are URL-encoded so characters such as @ or & cannot split the query string.
        setMetodo(new GetMethod(System.getProperty("tomada.url", "http://www.webservice.example/tomadaphp/acoes.php") + "?acao=acessar&debug=0&origem=webservice&destino=acoes.php&descEmail=" + codificar(getEmail()) + "&descSenha=" + codificar(getSenha())));
        // The port is opened here, before start(), because run writes to it without opening it.
        Arduino.init(portaArduino);
        Arduino.delay(500);       
    }

    // codifica o valor para uso seguro na query string
    private static String codificar(String valor) {
        try {
            return URLEncoder.encode(valor, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // UTF-8 is a charset every Java platform must support, so this branch is not expected
            // to run.
            throw new IllegalStateException(e);
        }
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }  

    public String getPortaArduino() {
        return portaArduino;
    }

    public void setPortaArduino(String portaArduino) {
        this.portaArduino = portaArduino;
    }

    public String getSenha() {
        return senha;
    }

    public void setSenha(String senha) {
        this.senha = senha;
    }

    public HttpClient getCliente() {
        return cliente;
    }

    public void setCliente(HttpClient cliente) {
        this.cliente = cliente;
    }

    public HttpMethod getMetodo() {
        return metodo;
    }

    public void setMetodo(HttpMethod metodo) {
        this.metodo = metodo;
    }

    @Override
    public void run() {
        HttpClient client = getCliente();
        HttpMethod method = getMetodo();
        try {

            while (true) {
              try {
                // The same GetMethod object is executed on every pass; the releaseConnection in
                // the finally block is what lets it be reused.
                int statusCode = client.executeMethod(method);
                if (statusCode != HttpStatus.SC_OK) {
                    System.err.println("Metodo falhou: " + method.getStatusLine());
                }

                String retornoWS = new String(method.getResponseBody());
                // A non-200 reply becomes an ERRO response, so its body is never parsed and the
                // relay is left untouched.
                Resposta resp = statusCode == HttpStatus.SC_OK ? Resposta.getResposta(retornoWS) : new Resposta(Resposta.Status.ERRO, Resposta.PosicaoChave.DESLIGADO);
                if (resp.getStatus() == Resposta.Status.OK) {
                  if(resposta == null){
                     System.out.println("Estado atual do interruptor "+resp.getPosicaoChave().getDescricao()); 
                     // Seeding with DESLIGADO means a first reading of LIGADO sends "A", while a
                     // first reading of DESLIGADO sends nothing.
                     resposta = new Resposta(Resposta.Status.ERRO,Resposta.PosicaoChave.DESLIGADO);
                  }
                  if(resp.getPosicaoChave() != resposta.getPosicaoChave()){
                    System.out.println("Aciona rele para "+resp.getPosicaoChave().getDescricao()); 
                    try{
                      if(resp.getPosicaoChave().getCodigo() == 1)
                        Arduino.enviar("A".getBytes());
                      else if(resp.getPosicaoChave().getCodigo() == 0)
                        Arduino.enviar("B".getBytes());
                      // Recorded only after enviar returns, so a failed write is attempted again
                      // on the next poll.
                      resposta = resp;
                    }catch(Exception ex){
                      ex.printStackTrace();
                    }                    
                  }

                }
              } catch (IllegalArgumentException e) {
                // Reached when Resposta.getResposta rejects a body that has no "|" or is shorter
                // than three characters; polling continues.
                System.err.println("Resposta invalida: " + e.getMessage());
                e.printStackTrace();
              } catch (HttpException e) {
                System.err.println("Violacao do protocolo: " + e.getMessage());
                e.printStackTrace();
              } catch (IOException e) {
                System.err.println("Erro de transporte: " + e.getMessage());
                e.printStackTrace();
              } finally {
                method.releaseConnection();
              }
                // The sleep sits outside the inner try, so an interrupt escapes the loop and ends
                // the thread.
                Thread.sleep(1000);
            }
        } catch (InterruptedException ex) {
            System.err.println("Thread interrompida: " + ex.getMessage());
            ex.printStackTrace();
        } finally {
            method.releaseConnection();
        }
    }
}
