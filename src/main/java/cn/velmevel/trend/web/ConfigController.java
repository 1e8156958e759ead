/*
 * Saves and reads application configuration. POST /changeConfig hands the raw request body to
 * ConfigService.save and replies 200 with no body, and GET /readConfig wraps ConfigService.get
 * under the key config.
 */
package cn.velmevel.trend.web;

import cn.velmevel.trend.service.ConfigService;

import java.util.HashMap;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpEntity;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
public class ConfigController {
	@Autowired ConfigService configService;

	@PostMapping("/changeConfig")
	public ResponseEntity<?> changeConfig(HttpEntity<String> httpEntity) { 
		// The body is passed on as text and is not parsed here.
		String json = httpEntity.getBody();
		configService.save(json);
		return ResponseEntity.ok().build();
	}


	@GetMapping("/readConfig")
	public Map readConfig(){
		Map map = new HashMap<>();
		map.put("config", configService.get()); 
		return map;
	}

}
